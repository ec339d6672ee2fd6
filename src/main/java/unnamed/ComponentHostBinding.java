/*
 * Wraps one ComponentHost in a final field and does nothing else.
 */
package unnamed;

/**
 * Holds the ComponentHost a ReceiverRegistrar was built on.
 */
public final class ComponentHostBinding {
    public final ComponentHost host;

    public ComponentHostBinding(ComponentHost host) {
        this.host = host;
    }
}
