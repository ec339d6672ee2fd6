/*
 * Reads an image's orientation from a file descriptor: the rewinder is reset to the start, its
 * descriptor is wrapped in a pooled buffered stream, and the header parser reads from that stream
 * using the same array pool. Afterwards the descriptor is rewound again so the next reader also
 * starts at offset zero.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.IOException;

public final class FileDescriptorImageReader implements OrientationReader {
    public final com.bumptech.glide.load.data.ParcelFileDescriptorRewinder rewinder;
    public final com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool pool;

    public FileDescriptorImageReader(com.bumptech.glide.load.data.ParcelFileDescriptorRewinder rewinder, com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool pool) {
        this.rewinder = rewinder;
        this.pool = pool;
    }

    /**
     * On both success and failure, stream.release() runs first, then rewinder.rewindAndGet(). On failure the
     * original exception is rethrown afterwards.
     */
    @Override
    public final int getOrientation(com.bumptech.glide.load.ImageHeaderParser parser) throws IOException {
        com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream stream = null;
        int orientation;
        try {
            // Rewinding before opening makes the parser read from the first byte even if an
            // earlier reader moved the position.
            stream = new com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), pool);
            orientation = parser.getOrientation(stream, pool);
        } catch (Throwable th) {
            // stream stays null when rewinding or opening failed, so only a stream that was built
            // is released.
            if (stream != null) {
                stream.release();
            }
            rewinder.rewindAndGet();
            throw th;
        }
        stream.release();
        rewinder.rewindAndGet();
        return orientation;
    }
}
