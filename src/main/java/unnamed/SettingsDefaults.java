package unnamed;

/**
 * Gives implementers the single AppConstants instance as DEFAULT_SETTINGS.
 */
public interface SettingsDefaults {
    public static final AppConstants DEFAULT_SETTINGS = AppConstants.INSTANCE;
}
