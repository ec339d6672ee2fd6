/*
 * Exposes a singleton and the default AppSettings, assigned once when the class is first
 * initialized.
 */
package unnamed;

public final class AppConstants {
   public static final AppConstants INSTANCE = new AppConstants();
   public static final AppSettings defaultSettings;

   static {
      kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(WindowInfoTracker.class).getSimpleName();
      defaultSettings = AppSettings.DEFAULT;
   }
}
