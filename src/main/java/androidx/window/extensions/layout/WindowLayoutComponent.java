package androidx.window.extensions.layout;

/**
 * STAND-IN for the device's window extensions: on a foldable, the system library
 * androidx.window.extensions provides this interface; no served artifact does. It is here only so
 * the app's androidx.window copies (SafeWindowLayoutComponentProvider) compile; at run time
 * SafeWindowLayoutComponentProvider checks the extensions by reflection and, where the device has
 * none, never obtains one.
 */
public interface WindowLayoutComponent {
}
