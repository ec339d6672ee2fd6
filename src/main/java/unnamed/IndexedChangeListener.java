/*
 * Receives one changed value together with the index it applies to.
 */
package unnamed;

/**
 * Hears a changed value with its index (ForwardingConsumer is one).
 */
public interface IndexedChangeListener {
    void onChanged(ChangedValue value, int index);
}
