package unnamed;

/**
 * Takes a value with its index; ForwardingConsumer hands each change on to one.
 */
public interface m7 {
    void b(bA value, int i);
}
