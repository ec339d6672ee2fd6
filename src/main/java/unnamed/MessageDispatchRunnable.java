/*
 * Carries one dispatch of an int argument and a payload to a target, to run later on whatever
 * thread it is posted to. mode decides whether target is read as a ResultHolder or as the
 * Dispatchable itself.
 */
package unnamed;

import java.io.Serializable;

public final class MessageDispatchRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final int argument;
    public final Object payload;

    /**
     * The first parameter becomes argument and the second becomes mode.
     */
    public MessageDispatchRunnable(int arg, int mode, Object target, Serializable payload) {
        this.mode = mode;
        this.target = target;
        this.argument = arg;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Mode 0 dispatches through the holder's dispatcher, and every other mode treats target as
        // the Dispatchable itself. A target of the wrong type throws ClassCastException.
        switch (mode) {
            case 0:
                // The dispatcher is read from the holder when run() executes, not when the
                // runnable is built, so a dispatcher set after posting is the one used, and an
                // unset one throws NullPointerException. Example: (5, 0, holder, p) calls
                // holder.dispatcher.dispatch(5, p).
                ResultHolder resultHolder = (ResultHolder) target;
                resultHolder.dispatcher.dispatch(argument, payload);
                break;
            // Every mode other than 0, for example 1 or 7, takes this branch.
            default:
                Dispatchable receiver = (Dispatchable) target;
                receiver.dispatch(argument, payload);
                break;
        }
    }
}
