/*
 * Stores a polynomial's coefficients, highest degree first, normalised so that no leading zero
 * remains.
 */
package unnamed;

/**
 * A polynomial over a GaloisField, coefficients from the highest degree down, leading zeros
 * dropped (zxing's package-private pdf417 ModulusPoly).
 */
public final class FieldPolynomial {
    public final GaloisField field;
    public final int[] coefficients;

    public FieldPolynomial(GaloisField field, int[] coefficients) {
        // An empty array has no degree, so it is rejected.
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int firstNonZero = 0;
        // Stops one short of the end, so an all-zero input keeps a single 0. For example, [0, 0,
        // 3, 1] becomes [3, 1].
        while (firstNonZero < coefficients.length - 1 && coefficients[firstNonZero] == 0) {
            firstNonZero++;
        }
        // copyOfRange makes a new array, so later changes to the caller's array do not reach this
        // polynomial.
        this.coefficients = java.util.Arrays.copyOfRange(coefficients, firstNonZero, coefficients.length);
    }
}
