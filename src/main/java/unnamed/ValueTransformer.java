/*
 * Input and output share one type, so transforms can feed each other.
 */
package unnamed;

/**
 * Maps one duration to another; PassThroughTransformer returns it unchanged.
 */
public interface ValueTransformer {
    DurationValue transform(DurationValue duration);
}
