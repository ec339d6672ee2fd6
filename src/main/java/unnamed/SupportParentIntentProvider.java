package unnamed;

import android.content.Intent;

/**
 * Provides the intent to open when navigating to the parent of an activity.
 */
public interface SupportParentIntentProvider {
    /**
     * @return an intent for navigating to the parent of the implementing activity
     */
    Intent getSupportParentActivityIntent();
}
