package unnamed;

/**
 * Hears a changed value with its index (ForwardingConsumer is one).
 */
public interface jJ {
    void onChanged(bA value, int i);
}
