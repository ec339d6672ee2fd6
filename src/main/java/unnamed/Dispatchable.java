/*
 * Declares one callback that takes an integer message id and an untyped payload.
 */
package unnamed;

/**
 * Takes a message id with its payload (MessageDispatchRunnable calls it).
 */
public interface Dispatchable {
    void dispatch(int what, Object payload);
}
