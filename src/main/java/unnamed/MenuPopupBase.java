/*
 * Base for popup menus shown as lists. It supplies static sizing and icon checks, routes list item
 * taps to the menu's item action, and answers the presenter callbacks with fixed results.
 * Subclasses provide display through the abstract setters for anchor, menu, gravity, offsets, icon
 * forcing, overlap and dismiss listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.MenuAdapter;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.ShowableListMenu;

public abstract class MenuPopupBase implements ShowableListMenu, MenuPresenter, AdapterView.OnItemClickListener {
    public Rect bounds;

    /**
     * Measures each adapter row with unbounded width and height specs and returns the widest,
     * capped at i: it returns i as soon as any row reaches it. Example: widths 120 and 300 with i
     * = 250 return 250 at the second row; an empty adapter returns 0.
     */
    public static int measureContentWidth(MenuAdapter listMenuAdapter, Context context, int i) {
        int iMakeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int iMakeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(0, 0);
        int count = listMenuAdapter.getCount();
        FrameLayout frameLayout2 = null;
        View view3 = null;
        int i2 = 0;
        int i3 = 0;
        for (int i4 = 0; i4 < count; i4++) {
            int itemViewType = listMenuAdapter.getItemViewType(i4);
            // Dropping the held view on a type change means getView is never given a convertView
            // of another type.
            if (itemViewType != i3) {
                i3 = itemViewType;
                view3 = null;
            }
            // One throwaway FrameLayout serves as the parent for every getView call, created only
            // once a row exists.
            if (frameLayout2 == null) {
                frameLayout2 = new FrameLayout(context);
            }
            // The previous view is reused as long as the view type stays the same
            view3 = listMenuAdapter.getView(i4, view3, frameLayout2);
            view3.measure(iMakeMeasureSpec, iMakeMeasureSpec2);
            int measuredWidth = view3.getMeasuredWidth();
            if (measuredWidth >= i) {
                return i;
            }
            if (measuredWidth > i2) {
                i2 = measuredWidth;
            }
        }
        return i2;
    }

    public static boolean hasVisibleIconItems(MenuBuilder menuBuilder) {
        int size = menuBuilder.size();
        for (int i = 0; i < size; i++) {
            MenuItem item = menuBuilder.getItem(i);
            if (item.isVisible() && item.getIcon() != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean collapseItemActionView(MenuBuilder menuBuilder, MenuItemImpl menuItemImpl) {
        return false;
    }

    @Override
    public final boolean expandItemActionView(MenuBuilder menuBuilder, MenuItemImpl menuItemImpl) {
        return false;
    }

    @Override
    public final void initForMenu(Context context, MenuBuilder menuBuilder) {
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        MenuAdapter listMenuAdapter;
        // The item comes from the outer adapter at position i, so header rows are counted, while
        // the menu comes from the wrapped MenuAdapter.
        ListAdapter listAdapter = (ListAdapter) adapterView.getAdapter();
        // Flag 4 is passed only for a CascadingPopup; other popups pass 0.
        int i2 = !(this instanceof CascadingPopup) ? 0 : 4;
        if (listAdapter instanceof HeaderViewListAdapter) {
            listMenuAdapter = (MenuAdapter) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
        } else {
            listMenuAdapter = (MenuAdapter) listAdapter;
        }
        listMenuAdapter.getAdapterMenu().performItemAction((MenuItem) listAdapter.getItem(i), this, i2);
    }

    public abstract void setAnchorView(View view);

    public abstract void setForceShowIcon(boolean z);

    public abstract void setGravity(int i);

    public abstract void setHorizontalOffset(int i);

    public abstract void setMenu(MenuBuilder menuBuilder);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener);

    public abstract void setOverlapAnchor(boolean z);

    public abstract void setVerticalOffset(int i);
}
