/*
 * Gives subclasses an identity for hash maps. The hash comes only from the constructor's prefix,
 * while equality also needs the same full bytes from getData.
 */
package unnamed;

import java.util.Arrays;

/**
 * Certificate bytes compared by the prefix given to the constructor (play-services' certificate
 * data base); subclasses return the full bytes.
 */
public abstract class BaseByteArray {
    public final int prefixHash;

    public BaseByteArray(byte[] prefix) {
        this.prefixHash = Arrays.hashCode(prefix);
    }

    public abstract byte[] getData();

    @Override
    public int hashCode() {
        return prefixHash;
    }

    @Override
    public boolean equals(Object other) {
        // Comparing the stored hashes first skips both getData calls when the prefixes differ.
        return other instanceof BaseByteArray && ((BaseByteArray) other).prefixHash == prefixHash
                && Arrays.equals(((BaseByteArray) other).getData(), getData());
    }
}
