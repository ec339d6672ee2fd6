/*
 * Keeps the AppSettings it was given in a final field and leaves isEnabled to subclasses.
 */
package unnamed;

/**
 * A setting built on an AppSettings value; subclasses say whether it is enabled.
 */
public abstract class BaseSetting {
    public final AppSettings settings;

    public BaseSetting(AppSettings settings) {
        this.settings = settings;
    }

    public abstract boolean isEnabled();
}
