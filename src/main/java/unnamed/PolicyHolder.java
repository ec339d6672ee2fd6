/*
 * Holds four shared EnabledSetting constants that pair either null settings or AppSettings.DEFAULT
 * with false and with true. The two built on AppSettings.DEFAULT are set in the static block.
 */
package unnamed;

public abstract class PolicyHolder {
    public static final EnabledSetting emptyPolicy = new EnabledSetting(null, false);
    public static final EnabledSetting emptyCachedPolicy = new EnabledSetting(null, true);
    public static final EnabledSetting defaultPolicy;
    public static final EnabledSetting cachedPolicy;

    static {
        AppSettings settings = AppSettings.DEFAULT;
        defaultPolicy = new EnabledSetting(settings, false);
        cachedPolicy = new EnabledSetting(settings, true);
    }
}
