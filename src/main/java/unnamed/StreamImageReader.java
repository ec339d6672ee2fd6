/*
 * Reads image header data from an InputStream as single bytes, big-endian 16-bit values, byte runs
 * and skips. Running out of input raises EndOfFileException from getByte and getUInt16. read
 * raises it only when no bytes at all were read, and skip instead returns how far it got.
 */
package unnamed;

import unnamed.ImageHeaderReader.EndOfFileException;

import java.io.IOException;
import java.io.InputStream;

public final class StreamImageReader implements ImageHeaderReader {

   public final InputStream stream;

   public StreamImageReader(InputStream stream) {
      this.stream = stream;
   }

   @Override
   public final long skip(long total) throws IOException {
      // A negative count skips nothing and returns 0.
      if (total < 0L) {
         return 0L;
      } else {
         long remaining = total;

         while(remaining > 0L) {
            long skipped = this.stream.skip(remaining);
            if (skipped <= 0L) {
               // skip made no progress, fall back to reading a single byte
               if (this.stream.read() == -1) {
                  break;
               }

               --remaining;
            } else {
               remaining -= skipped;
            }
         }

         // Returns the bytes actually passed; for example, asking for 10 when 3 are left in the
         // stream returns 3.
         return total - remaining;
      }
   }

   @Override
   public final int getUInt16() throws IOException {
      // Operands are evaluated left to right, so the first byte read becomes the high byte; bytes
      // 0x12 then 0x34 give 0x1234.
      return this.getByte() << 8 & '\uff00' | this.getByte() & 255;
   }

   @Override
   public final int read(int length, byte[] buffer) throws IOException {
      int total = 0;

      int count;
      for(count = 0; total < length; total += count) {
         count = this.stream.read(buffer, total, length - total);
         if (count == -1) {
            break;
         }
      }

      // A partial run returns the short count, and only a read that got no bytes before the end of
      // the stream throws. A length of 0 returns 0.
      if (total == 0 && count == -1) {
         throw new EndOfFileException();
      } else {
         return total;
      }
   }

   @Override
   public final short getByte() throws IOException {
      int value = this.stream.read();
      if (value != -1) {
         return (short)value;
      } else {
         throw new EndOfFileException();
      }
   }
}
