/*
 * Immutable point with float x and y, compared by exact coordinate values, hashed from their bit
 * patterns, and measured against another point through the ZXing distance helper.
 */
package unnamed;

public class FloatPoint {
    public final float x;
    public final float y;

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static float distance(FloatPoint floatPoint, FloatPoint floatPoint2) {
        return com.google.zxing.common.detector.MathUtils.distance(floatPoint.x, floatPoint.y, floatPoint2.x, floatPoint2.y);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof FloatPoint) {
            FloatPoint floatPoint = (FloatPoint) obj;
            // Uses ==, so a NaN coordinate makes a point unequal even to itself.
            if (this.x == floatPoint.x && this.y == floatPoint.y) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Float.floatToIntBits(this.y) + (Float.floatToIntBits(this.x) * 31);
    }

    @Override
    public final String toString() {
        // A point at 1.5, 2 prints as (1.5,2.0).
        return "(" + this.x + "," + this.y + ")";
    }
}
