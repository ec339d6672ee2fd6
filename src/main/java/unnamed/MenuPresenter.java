/*
 * The calls a menu makes on its presenter: initForMenu hands over the context and menu to work on,
 * and the other methods flag action items, refresh the view, expand or collapse item action views,
 * handle submenus and report closing. The boolean results tell the menu whether the presenter
 * acted.
 */
package unnamed;

import android.content.Context;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.SubMenuBuilder;

/**
 * The presenter calls a menu makes on ToolbarMenuCallbacks (AppCompat's MenuPresenter, in the shortened
 * forms these files implement).
 */
public interface MenuPresenter {
    boolean flagActionItems();

    boolean expandItemActionView(MenuItemImpl item);

    void updateMenuView();

    boolean onSubMenuSelected(SubMenuBuilder subMenu);

    void initForMenu(Context context, MenuBuilder menu);

    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    boolean collapseItemActionView(MenuItemImpl item);
}
