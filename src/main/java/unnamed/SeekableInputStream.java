/*
 * Tracks its own byte offset alongside a DataInputStream, so a parser can jump to absolute
 * offsets. Every read and seek must go through this class, or position drifts from the real
 * stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that can seek to an absolute position: forward by skipping, backward by resetting
 * to the mark set at the start. The wrapped stream must support mark/reset.
 */
public final class SeekableInputStream {
    public final DataInputStream stream;
    public long position;

    public SeekableInputStream(InputStream in) throws IOException {
        if (!in.markSupported()) {
            throw new IllegalArgumentException("Cannot create SeekableInputStream with stream that does not support mark/reset");
        }
        this.stream = new DataInputStream(in);
        // Marking at offset 0 with the largest read limit keeps the start reachable by reset
        // however far reading goes. A buffering stream may hold every byte it has read to honour
        // that limit.
        this.stream.mark(Integer.MAX_VALUE);
    }

    public final void seek(long target) throws IOException {
        // A backward seek restarts from 0. Going from 100 to 40 resets the stream and then skips
        // 40 bytes, and seeking to the current position skips nothing.
        if (this.position > target) {
            this.position = 0;
            this.stream.reset();
        }
        long toSkip = target - this.position;
        while (toSkip > 0) {
            long skipped = this.stream.skip(toSkip);
            // skip may return fewer bytes than asked, hence the loop. A result of 0 or less, as at
            // the end of the stream, would otherwise make the loop spin forever.
            if (skipped <= 0) {
                throw new IOException("Couldn't seek up to the target position");
            }
            toSkip -= skipped;
            this.position += skipped;
        }
    }

    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int read = this.stream.read(buffer, offset, length);
        // End of stream returns -1 and a zero-length read returns 0, and neither moves position.
        if (read > 0) {
            this.position += read;
        }
        return read;
    }
}
