package unnamed;

/**
 * A duration handed through a ValueTransformer; it has no members of its own.
 */
public final class DurationValue {
}
