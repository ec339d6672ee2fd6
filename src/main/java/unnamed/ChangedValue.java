package unnamed;

/**
 * The value ForwardingConsumer passes along; it has no members.
 */
public interface ChangedValue {
}
