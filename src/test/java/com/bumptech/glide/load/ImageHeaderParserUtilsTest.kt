/*
 * Checks under Robolectric that ImageHeaderParserUtils asks its parsers in turn for orientation
 * and image type from a stream, a byte buffer and a rewindable file descriptor. A NoAnswer parser
 * that drains its input sits first in the lists, so the second parser can give the right answer
 * only if the source is reset between parsers. Missing sources and empty parser lists must give -1
 * or UNKNOWN.
 */
package com.bumptech.glide.load

import android.os.ParcelFileDescriptor
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FilterInputStream
import java.io.InputStream
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class ImageHeaderParserUtilsTest {
    private val parsers = listOf<ImageHeaderParser>(DefaultImageHeaderParser())
    private val pool = LruArrayPool()

    /** A JPEG whose EXIF block says orientation 6 (rotate 90). */
    private val jpeg = bytes(
        0xFF, 0xD8, 0xFF, 0xE1, 0x00, 0x22, 'E'.code, 'x'.code, 'i'.code, 'f'.code, 0, 0,
        'M'.code, 'M'.code, 0x00, 0x2A, 0x00, 0x00, 0x00, 0x08,
        0x00, 0x01, 0x01, 0x12, 0x00, 0x03, 0x00, 0x00, 0x00, 0x01, 0x00, 0x06, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0xFF, 0xD9
    )
    /**
     * A short byte run that the test expects the default parser to report as PNG.
     */
    private val png = bytes(0x89, 'P'.code, 'N'.code, 'G'.code, 0x0D, 0x0A, 0x1A, 0x0A, 0, 0, 0, 13, 'I'.code, 'H'.code, 'D'.code, 'R'.code,
        0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0)

    @Test
    fun orientationAndTypeFromAStreamABufferAndAFileDescriptor() {
        // A stream without mark support is wrapped, and every parser starts from the mark.
        val unmarkable = object : FilterInputStream(ByteArrayInputStream(jpeg)) {
            override fun markSupported() = false
        }
        // NoAnswer reads the stream to its end first, so 6 can come back only if the util rewinds
        // the wrapped, unmarkable stream before asking the second parser.
        assertEquals(6, ImageHeaderParserUtils.getOrientation(listOf(NoAnswer(), DefaultImageHeaderParser()), unmarkable, pool))
        assertEquals(ImageHeaderParser.ImageType.PNG, ImageHeaderParserUtils.getType(listOf(NoAnswer(), DefaultImageHeaderParser()), ByteArrayInputStream(png), pool))

        val buffer = ByteBuffer.wrap(jpeg)
        assertEquals(6, ImageHeaderParserUtils.getOrientation(listOf(NoAnswer(), DefaultImageHeaderParser()), buffer, pool))
        // NoAnswer moved the buffer to its limit, yet the position must be back at 0 after the
        // call, because the getType that follows reads the same buffer.
        assertEquals(0, buffer.position())
        assertEquals(ImageHeaderParser.ImageType.JPEG, ImageHeaderParserUtils.getType(parsers, buffer))

        // Each read goes through a fresh descriptor: the host's lseek does not move a descriptor back.
        val file = File.createTempFile("image", ".jpg").apply { writeBytes(jpeg) }
        fun rewinder() = ParcelFileDescriptorRewinder(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))
        assertEquals(6, ImageHeaderParserUtils.getOrientation(parsers, rewinder(), pool))
        assertEquals(ImageHeaderParser.ImageType.JPEG, ImageHeaderParserUtils.getType(parsers, rewinder(), pool))
    }

    @Test
    fun missingSourcesAndParsersGiveNoAnswer() {
        // The casts choose between the InputStream and ByteBuffer overloads, which a bare null
        // would leave ambiguous.
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(parsers, null as InputStream?, pool))
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(parsers, null as ByteBuffer?, pool))
        assertEquals(ImageHeaderParser.ImageType.UNKNOWN, ImageHeaderParserUtils.getType(parsers, null as InputStream?, pool))
        assertEquals(ImageHeaderParser.ImageType.UNKNOWN, ImageHeaderParserUtils.getType(parsers, null))
        // With no parsers to ask, a valid image still gives -1, so the util has no answer of its
        // own to fall back on.
        assertEquals(-1, ImageHeaderParserUtils.getOrientation(emptyList(), ByteArrayInputStream(jpeg), pool))
        assertEquals(ImageHeaderParser.ImageType.UNKNOWN, ImageHeaderParserUtils.getType(emptyList(), ByteBuffer.wrap(png)))
    }

    /** A parser that reads the whole source and never knows the answer. */
    private class NoAnswer : ImageHeaderParser {
        /**
         * Each method consumes its source before answering, which shows whether the util resets
         * the position itself between parsers.
         */
        override fun getType(`is`: InputStream) = ImageHeaderParser.ImageType.UNKNOWN.also { `is`.readBytes() }
        override fun getType(byteBuffer: ByteBuffer) = ImageHeaderParser.ImageType.UNKNOWN.also { byteBuffer.position(byteBuffer.limit()) }
        override fun getOrientation(`is`: InputStream, byteArrayPool: com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool) = -1.also { `is`.readBytes() }
        override fun getOrientation(byteBuffer: ByteBuffer, byteArrayPool: com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool) = -1.also { byteBuffer.position(byteBuffer.limit()) }
    }

    /**
     * Takes ints so that literals above 0x7F can be written; toByte keeps the low eight bits, so
     * 0xFF becomes -1.
     */
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }
}
