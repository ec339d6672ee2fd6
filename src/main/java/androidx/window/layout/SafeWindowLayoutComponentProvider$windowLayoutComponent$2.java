/*
 * Resolves the device's layout component lazily, returning null instead of throwing whenever the
 * checks or the reflective calls fail.
 */
package androidx.window.layout;

import kotlin.jvm.functions.Function0;

/**
 * Obtains the device's WindowLayoutComponent once every check passes, through
 * WindowExtensionsProvider.getWindowExtensions().getWindowLayoutComponent() (by reflection: the
 * extensions are the device's); null where the device has none or does not support it.
 */
final class SafeWindowLayoutComponentProvider$windowLayoutComponent$2 implements Function0 {
    /**
     * One shared, stateless instance serves every lazy lookup.
     */
    static final SafeWindowLayoutComponentProvider$windowLayoutComponent$2 INSTANCE = new SafeWindowLayoutComponentProvider$windowLayoutComponent$2();

    @Override
    public Object invoke() {
        ClassLoader loader = SafeWindowLayoutComponentProvider.class.getClassLoader();
        // A null loader or any failed check returns before the extensions classes are touched.
        if (loader == null || !SafeWindowLayoutComponentProvider.isValid(loader)) {
            return null;
        }
        try {
            // getWindowExtensions is static, so it is invoked on null.
            Object extensions = loader.loadClass("androidx.window.extensions.WindowExtensionsProvider").getMethod("getWindowExtensions").invoke(null);
            return extensions.getClass().getMethod("getWindowLayoutComponent").invoke(extensions);
        } catch (ReflectiveOperationException | UnsupportedOperationException e) {
            return null;
        }
    }
}
