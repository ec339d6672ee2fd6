/*
 * Lists the reads a header parser needs: skipping bytes, filling a buffer, and reading one byte as
 * a short or a 16-bit value. Implementations throw EndOfFileException when data runs out.
 */
package unnamed;

import java.io.IOException;

/**
 * Reads an image header byte by byte; StreamImageReader reads it from an InputStream.
 */
public interface ImageHeaderReader {
    long skip(long total) throws IOException;

    int getUInt16() throws IOException;

    int read(int length, byte[] buffer) throws IOException;

    short getByte() throws IOException;

    /** Thrown when the stream ends before the header is read. */
    final class EndOfFileException extends IOException {
        public EndOfFileException() {
            super("Unexpectedly reached end of a file");
        }
    }
}
