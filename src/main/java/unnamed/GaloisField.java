/*
 * Arithmetic in the prime field of 929 elements using exponent and logarithm tables for powers of
 * 3. expTable[i] holds 3^i mod 929 and logTable maps a value back to an exponent, so multiply adds
 * logs modulo 928: multiply(3, 9) is 3^1 times 3^2, giving expTable[3] = 27. inverse uses 3^928 =
 * 1, so exponent 928 minus log(a) undoes a.
 */
package unnamed;

public final class GaloisField {
    public static final GaloisField instance = new GaloisField();
    public final int[] expTable = new int[929];
    public final int[] logTable = new int[929];
    public final FieldPolynomial one;
    public final FieldPolynomial zero;

    public GaloisField() {
        int value = 1;
        for (int i = 0; i < 929; i++) {
            this.expTable[i] = value;
            value = (value * 3) % 929;
        }
        for (int i = 0; i < 928; i++) {
            this.logTable[this.expTable[i]] = i;
        }
        this.zero = new FieldPolynomial(this, new int[]{0});
        this.one = new FieldPolynomial(this, new int[]{1});
    }

    public final int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        return this.expTable[928 - this.logTable[a]];
    }

    public final int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        return this.expTable[(this.logTable[a] + this.logTable[b]) % 928];
    }
}
