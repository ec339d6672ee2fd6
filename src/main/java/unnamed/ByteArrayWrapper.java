/*
 * Keeps the whole byte array while passing its first 25 bytes to the superclass.
 */
package unnamed;

import java.util.Arrays;

public final class ByteArrayWrapper extends BaseByteArray {
    public final byte[] data;

    public ByteArrayWrapper(byte[] bArr) {
        super(Arrays.copyOfRange(bArr, 0, 25));
        this.data = bArr;
    }

    @Override
    public final byte[] getData() {
        return this.data;
    }
}
