/*
 * Asks a list of ImageHeaderParser objects, in order, for the orientation or the ImageType of
 * image data given as a file descriptor, an InputStream or a ByteBuffer. Each public overload
 * wraps its source in an OrientationReader or TypeReader callback that runs one parser and then
 * puts the source back, and getOrientationInternal or getTypeInternal loops over the parsers until
 * one gives a real answer. The source is shared, position-bearing state across that loop, so the
 * reset or rewind after each call is what lets every parser read the same bytes. Null streams and
 * buffers give -1 or UNKNOWN without any parser being asked.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Declared abstract and holding only static members and nested interfaces, so it is used without
 * creating an instance.
 */
public abstract class ImageHeaderParserUtils {
    /** 获取某数据的方向。List<ImageHeaderParser> parsers 表示解析器集合，当其中某一个 parser 解析出方向值时会立即返回。通过回调函数获取不同输入的方向 */
    public static int getOrientation(final List<ImageHeaderParser> parsers,
            final ParcelFileDescriptorRewinder fileDescriptorRewinder,
            final ArrayPool byteArrayPool) throws IOException {
        // Each parser gets a new buffered stream over the descriptor from
        // fileDescriptorRewinder.rewindAndGet(). That call is repeated in finally, so it runs after every
        // parser, even one that throws.
        return getOrientationInternal(parsers,
                new OrientationReader() {
                    @Override
                    public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
                        RecyclableBufferedInputStream is = null;
                        try {
                            is =
                                    new RecyclableBufferedInputStream(
                                            new FileInputStream(fileDescriptorRewinder.rewindAndGet().getFileDescriptor()),
                                            byteArrayPool);
                            // The same byteArrayPool backs the stream's buffer and is handed to
                            // the parser.
                            return parser.getOrientation(is, byteArrayPool);
                        } finally {
                            // is stays null if building the stream throws, so is.release() runs only for
                            // a stream that was made.
                            if (is != null) {
                                is.release();
                            }
                            fileDescriptorRewinder.rewindAndGet();
                        }
                    }
                });
    }

    /**
     * A null stream gives -1 before any parser is asked; otherwise every parser reads one marked
     * stream, starting each time from the mark.
     */
    public static int getOrientation(final List<ImageHeaderParser> parsers,
            final InputStream is,
            final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }

        final InputStream markedStream;
        // A stream that supports mark is used directly, so after the loop the caller's stream is
        // back at the mark; otherwise a RecyclableBufferedInputStream wraps it and the wrapper is
        // the one marked and reset.
        if (is.markSupported()) {
            markedStream = is;
        } else {
            markedStream = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // Mark the stream so that every parser can reset to its start.
        markedStream.mark(5242880);
        return getOrientationInternal(parsers,
                new OrientationReader() {
                    @Override
                    public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
                        try {
                            return parser.getOrientation(markedStream, byteArrayPool);
                        } finally {
                            // Being in finally, reset runs even when the parser throws; if reset
                            // itself throws, that IOException replaces the parser's result or
                            // exception.
                            markedStream.reset();
                        }
                    }
                });
    }

    /**
     * A null buffer gives -1 without asking any parser.
     */
    public static int getOrientation(final List<ImageHeaderParser> parsers,
            final ByteBuffer buffer,
            final ArrayPool byteArrayPool) throws IOException {
        if (buffer == null) {
            return -1;
        }

        return getOrientationInternal(parsers,
                new OrientationReader() {
                    @Override
                    public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
                        try {
                            return parser.getOrientation(buffer, byteArrayPool);
                        } finally {
                            // Runs after each parser, including one that throws, so the next
                            // parser does not start where the last one stopped.
                            ByteBufferUtil.rewind(buffer);
                        }
                    }
                });
    }

    // Returns the first result other than -1, or -1 if no parser gives one.
    public static int getOrientationInternal(
            List<ImageHeaderParser> parsers, OrientationReader callback) throws IOException {
        // The size is read once; an empty list returns -1 without calling the callback. Example:
        // if parser A gives -1 and parser B gives 90, the loop returns 90 and a third parser is
        // never called.
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            // There is no catch, so an IOException from one parser ends the loop and the parsers
            // after it are not tried.
            final int orientation = callback.getOrientationAndRewind(parser);
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Same descriptor handling as the orientation overload, but the parser's getType takes only
     * the stream, not the pool.
     */
    public static ImageHeaderParser.ImageType getType(
            final List<ImageHeaderParser> parsers,
            final ParcelFileDescriptorRewinder fileDescriptorRewinder,
            final ArrayPool byteArrayPool) throws IOException {
        return getTypeInternal(parsers,
                new TypeReader() {
                    @Override
                    public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
                        RecyclableBufferedInputStream is = null;
                        try {
                            is =
                                    new RecyclableBufferedInputStream(
                                            new FileInputStream(fileDescriptorRewinder.rewindAndGet().getFileDescriptor()),
                                            byteArrayPool);
                            return parser.getType(is);
                        } finally {
                            if (is != null) {
                                is.release();
                            }
                            // Called in finally after every parser, including one that throws, as
                            // in the orientation overload.
                            fileDescriptorRewinder.rewindAndGet();
                        }
                    }
                });
    }

    /**
     * A null stream gives UNKNOWN; otherwise the stream is marked and reset around each parser as
     * in the orientation overload.
     */
    public static ImageHeaderParser.ImageType getType(
            final List<ImageHeaderParser> parsers,
            final InputStream is,
            final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        final InputStream markedStream;
        if (is.markSupported()) {
            markedStream = is;
        } else {
            markedStream = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // Mark the stream so that every parser can reset to its start.
        markedStream.mark(5242880);
        return getTypeInternal(parsers,
                new TypeReader() {
                    @Override
                    public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
                        try {
                            return parser.getType(markedStream);
                        } finally {
                            markedStream.reset();
                        }
                    }
                });
    }

    /**
     * Takes no ArrayPool, because the buffer is passed straight to the parsers and no stream needs
     * buffering.
     */
    public static ImageHeaderParser.ImageType getType(
            List<ImageHeaderParser> parsers,
            final ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        return getTypeInternal(parsers,
                new TypeReader() {
                    @Override
                    public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
                        try {
                            return parser.getType(buffer);
                        } finally {
                            ByteBufferUtil.rewind(buffer);
                        }
                    }
                });
    }

    // Returns the first type other than UNKNOWN, or UNKNOWN if no parser gives one.
    public static ImageHeaderParser.ImageType getTypeInternal(
            List<ImageHeaderParser> parsers, TypeReader callback) throws IOException {
        // An empty list returns UNKNOWN without calling the callback; as with orientation, a
        // thrown IOException stops the loop.
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            final ImageHeaderParser.ImageType type = callback.getTypeAndRewind(parser);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Called once per parser; getOrientationInternal stops at the first result other than -1.
     */
    public interface OrientationReader {
        int getOrientationAndRewind(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Called once per parser; getTypeInternal stops at the first result other than UNKNOWN.
     */
    public interface TypeReader {
        ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException;
    }
}
