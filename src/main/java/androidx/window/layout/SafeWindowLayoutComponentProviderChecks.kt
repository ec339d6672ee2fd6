/*
 * Four checks, each a Boolean lambda holding one ClassLoader, confirm the shape of one extensions
 * type: the provider, the extensions, the layout component and the folding feature. Each check
 * loads classes through that loader by the names below, then compares method modifiers and exact
 * return types.
 */
package androidx.window.layout

import android.app.Activity
import android.graphics.Rect
import java.lang.reflect.Method
import java.lang.reflect.Modifier

// The reflective checks SafeWindowLayoutComponentProvider runs on the device's window extensions
// before it uses them. A missing class or method throws, which the provider counts as a failed
// check.

private const val WINDOW_EXTENSIONS_PROVIDER = "androidx.window.extensions.WindowExtensionsProvider"
private const val WINDOW_EXTENSIONS = "androidx.window.extensions.WindowExtensions"
private const val WINDOW_LAYOUT_COMPONENT = "androidx.window.extensions.layout.WindowLayoutComponent"
private const val FOLDING_FEATURE = "androidx.window.extensions.layout.FoldingFeature"

/**
 * The return type must equal type exactly, so a method declared to return a subtype, or Integer
 * where int is asked, fails.
 */
private fun Method.isPublicReturning(type: Class<*>): Boolean =
    Modifier.isPublic(modifiers) && returnType == type

/** WindowExtensionsProvider.getWindowExtensions() is public and returns WindowExtensions. */
internal class `SafeWindowLayoutComponentProvider$isWindowLayoutProviderValid$1`(
    private val loader: ClassLoader
) : () -> Boolean {
    override fun invoke(): Boolean {
        // getDeclaredMethod sees only methods declared on the provider class itself, whereas the
        // other checks use getMethod, which also finds inherited public methods.
        val getWindowExtensions = loader.loadClass(WINDOW_EXTENSIONS_PROVIDER).getDeclaredMethod("getWindowExtensions")
        return getWindowExtensions.isPublicReturning(loader.loadClass(WINDOW_EXTENSIONS))
    }
}

/** WindowExtensions.getWindowLayoutComponent() is public and returns WindowLayoutComponent. */
internal class `SafeWindowLayoutComponentProvider$isWindowExtensionsValid$1`(
    private val loader: ClassLoader
) : () -> Boolean {
    override fun invoke(): Boolean {
        val getComponent = loader.loadClass(WINDOW_EXTENSIONS).getMethod("getWindowLayoutComponent")
        return getComponent.isPublicReturning(loader.loadClass(WINDOW_LAYOUT_COMPONENT))
    }
}

/** WindowLayoutComponent can add and remove a layout listener for an activity. */
internal class `SafeWindowLayoutComponentProvider$isWindowLayoutComponentValid$1`(
    private val loader: ClassLoader
) : () -> Boolean {
    override fun invoke(): Boolean {
        val component = loader.loadClass(WINDOW_LAYOUT_COMPONENT)
        // Parameter types must match exactly, Activity then java.util.function.Consumer; a
        // listener method typed otherwise makes getMethod throw NoSuchMethodException.
        val add = component.getMethod("addWindowLayoutInfoListener", Activity::class.java, java.util.function.Consumer::class.java)
        val remove = component.getMethod("removeWindowLayoutInfoListener", java.util.function.Consumer::class.java)
        return Modifier.isPublic(add.modifiers) && Modifier.isPublic(remove.modifiers)
    }
}

/** The extensions' FoldingFeature has public getBounds(): Rect, getType(): int, getState(): int. */
internal class `SafeWindowLayoutComponentProvider$isFoldingFeatureValid$1`(
    private val loader: ClassLoader
) : () -> Boolean {
    override fun invoke(): Boolean {
        val feature = loader.loadClass(FOLDING_FEATURE)
        // int.class comes from Int::class.javaPrimitiveType, so an Integer-returning getter fails;
        // && stops at the first getter that returns false, while an absent getter throws instead.
        return feature.getMethod("getBounds").isPublicReturning(Rect::class.java) &&
            feature.getMethod("getType").isPublicReturning(Int::class.javaPrimitiveType!!) &&
            feature.getMethod("getState").isPublicReturning(Int::class.javaPrimitiveType!!)
    }
}
