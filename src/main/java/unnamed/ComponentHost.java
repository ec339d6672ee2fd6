package unnamed;

/**
 * The host a ReceiverRegistrar can be built on; it has no members of its own.
 */
public interface ComponentHost {
}
