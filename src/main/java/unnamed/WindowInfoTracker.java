/*
 * Gives every implementer one shared constant; the interface declares no methods.
 */
package unnamed;

/**
 * What WindowInfoTrackerImpl implements (androidx.window's WindowInfoTracker); gives implementers
 * the single AppConstants instance as DEFAULT_SETTINGS.
 */
public interface WindowInfoTracker {
    public static final AppConstants DEFAULT_SETTINGS = AppConstants.INSTANCE;
}
