/*
 * Declares a register and unregister pair of calls for an activity's layout changes.
 */
package unnamed;

import android.app.Activity;
import androidx.core.util.Consumer;
import java.util.concurrent.Executor;

/**
 * Where WindowInfoTrackerImpl gets an activity's window layouts from (androidx.window's
 * WindowBackend): the callback gets each new layout on the executor until it is unregistered.
 */
public interface WindowLayoutBackend {
    void registerLayoutChangeCallback(Activity activity, Executor executor, Consumer callback);

    /**
     * Takes only the callback, so the object passed to register is what identifies the
     * registration.
     */
    void unregisterLayoutChangeCallback(Consumer callback);
}
