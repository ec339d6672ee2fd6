package unnamed;

/**
 * Holds the Dispatchable that DispatchRunnable2 dispatches through in mode 0.
 */
public class ResultHolder {
    public Dispatchable dispatcher;
}
