/*
 * A plain mutable holder with public fields and no behavior. Every field starts null until the
 * owner sets it. OverflowMenuPopup reads these fields and resets them, so both sides share this
 * one object as their state.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.MenuView;

/**
 * The action-menu presenter state an OverflowMenuPopup reads and clears: its menu, menu view,
 * overflow button, the callback its popups report to, and the two popups it tracks.
 */
public class ActionMenuController {
    public MenuBuilder menu;
    public MenuView menuView;
    public View overflowButton;
    public MenuPresenter.Callback popupCallback;
    public OverflowMenuPopup actionButtonPopup;
    public OverflowMenuPopup overflowPopup;
}
