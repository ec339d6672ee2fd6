/*
 * Accepts one changed value together with its index.
 */
package unnamed;

/**
 * Takes a value with its index; ForwardingConsumer hands each change on to one.
 */
public interface IndexedValueConsumer {
    void accept(ChangedValue value, int index);
}
