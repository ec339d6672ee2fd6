package unnamed;

import java.io.FileInputStream;
import java.io.IOException;

public final class FileDescriptorImageReader implements OrientationReader {
    public final com.bumptech.glide.load.data.a rewinder;
    public final BufferPool pool;

    public FileDescriptorImageReader(com.bumptech.glide.load.data.a rewinder, BufferPool pool) {
        this.rewinder = rewinder;
        this.pool = pool;
    }

    /**
     * On both success and failure, stream.c() runs first, then rewinder.a(). On failure the
     * original exception is rethrown afterwards.
     */
    @Override
    public final int getOrientation(HeaderParser parser) throws IOException {
        BufferPool pool = this.pool;
        com.bumptech.glide.load.data.a rewinder = this.rewinder;
        com.bumptech.glide.load.resource.bitmap.a stream = null;
        int orientation;
        try {
            stream = new com.bumptech.glide.load.resource.bitmap.a(new FileInputStream(rewinder.a().getFileDescriptor()), pool);
            orientation = parser.getOrientation(stream, pool);
        } catch (Throwable th) {
            if (stream != null) {
                stream.c();
            }
            rewinder.a();
            throw th;
        }
        stream.c();
        rewinder.a();
        return orientation;
    }
}
