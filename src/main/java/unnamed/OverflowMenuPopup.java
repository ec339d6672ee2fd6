/*
 * Popup helper for an ActionMenuController, built in one of two modes depending on which
 * constructor is used. The MenuBuilder constructor makes the overflow popup, anchored at the given
 * view with end gravity. The SubMenuBuilder constructor makes a submenu popup and moves its anchor
 * when the submenu's item is not an action button. Both route menu events to the presenter's
 * popupCallback, and dismiss clears the presenter's matching popup field before the base dismiss
 * runs.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;

import com.cynotia.vpn.R;

// kind 0: popup of an action-button submenu; kind 1: the overflow menu popup.
public final class OverflowMenuPopup extends MenuPopupHelper {
    public final int kind;
    public final ActionMenuController presenter;

    public OverflowMenuPopup(ActionMenuController presenter, Context context, MenuBuilder menu, View anchor) {
        super(context, menu, anchor, true, R.attr.actionOverflowMenuStyle, 0);
        kind = 1;
        this.presenter = presenter;
        // Gravity.END
        setGravity(8388613);
        MenuPresenter.Callback callback = presenter.popupCallback;
        setPresenterCallback(callback);
    }

    @Override
    public final void dismiss() {
        int kind = this.kind;
        ActionMenuController presenter = this.presenter;
        switch (kind) {
            case 0:
                presenter.actionButtonPopup = null;
                super.dismiss();
                return;
            default: {
                // Passing true asks the menu to close all menus in its hierarchy, not only the
                // overflow list.
                MenuBuilder menu = presenter.menu;
                if (menu != null) {
                    menu.close(true);
                }
                presenter.overflowPopup = null;
                super.dismiss();
                return;
            }
        }
    }

    public OverflowMenuPopup(ActionMenuController presenter, Context context, SubMenuBuilder subMenu, View anchor) {
        super(context, subMenu, anchor, false, R.attr.actionOverflowMenuStyle, 0);
        kind = 0;
        this.presenter = presenter;
        if (!((MenuItemImpl) subMenu.getItem()).isActionButton()) {
            View overflowButton = presenter.overflowButton;
            // Uses the overflow button when the presenter has one and the presenter's menuView
            // otherwise; an item shown as an action button keeps the anchor that was passed in.
            setAnchorView(overflowButton == null ? (View) presenter.menuView : overflowButton);
        }
        MenuPresenter.Callback callback = presenter.popupCallback;
        setPresenterCallback(callback);
    }
}
