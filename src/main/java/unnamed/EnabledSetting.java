/*
 * Setting whose isEnabled answer is a flag fixed at construction, next to the settings passed to
 * BaseSetting.
 */
package unnamed;

public final class EnabledSetting extends BaseSetting {
   public final boolean enabled;

   public EnabledSetting(AppSettings settings, boolean enabled) {
      super(settings);
      this.enabled = enabled;
   }

   @Override
   public final boolean isEnabled() {
      return this.enabled;
   }
}
