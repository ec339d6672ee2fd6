/*
 * Callback that receives an activity together with its newly reported LayoutInfo.
 */
package unnamed;

import android.app.Activity;

/**
 * Hears a new window layout for an activity (androidx.window's extension callback interface).
 */
public interface ActivityEventListener {
    void onActivityEvent(Activity activity, LayoutInfo info);
}
