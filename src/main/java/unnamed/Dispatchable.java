package unnamed;

/**
 * Takes a message id with its payload (DispatchRunnable2 calls it).
 */
public interface Dispatchable {
    void dispatch(int what, Object payload);
}
