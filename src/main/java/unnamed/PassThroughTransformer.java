/*
 * Identity ValueTransformer: returns the same DurationValue object it receives, including null.
 */
package unnamed;

public final class PassThroughTransformer implements ValueTransformer {
    @Override
    public final DurationValue transform(DurationValue duration) {
        return duration;
    }
}
