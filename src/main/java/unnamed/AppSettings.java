/*
 * Wraps one immutable int. DEFAULT is a single shared instance holding 0.
 */
package unnamed;

/**
 * A setting value: AppConstants reads DEFAULT, DefaultIndicatorStyle passes 12, and BaseSetting
 * keeps the one it is built with.
 */
public class AppSettings {
    public static final AppSettings DEFAULT = new AppSettings(0);
    public final int value;

    public AppSettings(int value) {
        this.value = value;
    }
}
