/*
 * The dispatcher can be set or swapped after a runnable holding this object has been posted.
 */
package unnamed;

/**
 * Holds the Dispatchable that MessageDispatchRunnable dispatches through in mode 0.
 */
public class ResultHolder {
    public Dispatchable dispatcher;
}
