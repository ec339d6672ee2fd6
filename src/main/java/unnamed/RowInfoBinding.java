/*
 * Bundles one icon row's views so an adapter can reach them without repeated lookups.
 */
package unnamed;

import android.view.View;

/**
 * View binding of a two-text row with an icon; kind names the layout (3: item_country_key, a key
 * row of the country sheet). Views are held untyped and cast by the adapter.
 */
public final class RowInfoBinding {
    public final View rootView;
    public final View iconView;
    public final View root;
    public final View titleView;
    public final View valueView;
    public final int kind;

    /**
     * Every view parameter is typed View, so a swapped argument still compiles and only fails at
     * the adapter's cast.
     */
    public RowInfoBinding(View rootView, View iconView, View root, View titleView, View valueView, int kind) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.root = root;
        this.titleView = titleView;
        this.valueView = valueView;
        this.kind = kind;
    }
}
