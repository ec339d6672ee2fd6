/*
 * Stores a root view, a layout kind and a second view reference exactly as given. root and
 * rootView may therefore be the same view.
 */
package unnamed;

import android.view.View;

/**
 * View binding of a layout that binds only its root; kind names the layout (25:
 * item_auto_select_smart, the auto row of the country sheet).
 */
public final class ItemAutoSelectSmartBinding {
    public final View root;
    public final int kind;
    public final View rootView;

    public ItemAutoSelectSmartBinding(View root, int kind, View rootView) {
        this.root = root;
        this.kind = kind;
        this.rootView = rootView;
    }
}
