/*
 * Runs four checks against a ClassLoader, treating a missing class or method as a failed check,
 * and exposes a WindowLayoutComponent held in a lazily initialized delegate.
 */
package androidx.window.layout;

import androidx.window.extensions.layout.WindowLayoutComponent;

import kotlin.jvm.functions.Function0;
import kotlin.Lazy;

public final class SafeWindowLayoutComponentProvider {

    public static final Lazy windowLayoutComponent$delegate = kotlin.LazyKt.lazy(SafeWindowLayoutComponentProvider$windowLayoutComponent$2.INSTANCE);

    // Runs a reflective check; a missing class or method counts as a failed check.
    public static boolean validate(Function0 check) {
        try {
            return (Boolean) check.invoke();
        } catch (Exception e) {
            if (e instanceof ClassNotFoundException || e instanceof NoSuchMethodException) {
                return false;
            }
            // Any other exception, including one raised by the check's own logic, propagates to
            // the caller of isValid.
            throw e;
        }
    }

    public static final boolean isValid(ClassLoader classLoader) {
        // The || chain short-circuits, so the checks run in the listed order and the first false
        // skips the rest. All four must pass for true.
        if (!validate(new SafeWindowLayoutComponentProvider$isWindowLayoutProviderValid$1(classLoader)) || !validate(new SafeWindowLayoutComponentProvider$isWindowExtensionsValid$1(classLoader)) || !validate(new SafeWindowLayoutComponentProvider$isWindowLayoutComponentValid$1(classLoader)) || !validate(new SafeWindowLayoutComponentProvider$isFoldingFeatureValid$1(classLoader))) {
            return false;
        }
        return true;
    }

    public static WindowLayoutComponent getWindowLayoutComponent() {
        // The value is computed on first access and reused afterwards.
        return (WindowLayoutComponent) windowLayoutComponent$delegate.getValue();
    }
}
