package buffers;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferHelper {
    private ByteBufferHelper() {
    }

    /**
     * Rewinds through Buffer, whose rewind() exists on every Java and Android release.
     */
    public static void rewind(ByteBuffer buffer) {
        ((Buffer) buffer).rewind();
    }
}
