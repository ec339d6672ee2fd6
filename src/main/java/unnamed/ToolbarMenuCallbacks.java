/*
 * Lets a Toolbar host a menu item's expanded action view. expandItemActionView adds the collapse
 * button and the action view to the toolbar. It then moves every other child except the menu view
 * into the toolbar's hidden-view list and marks the item expanded, and collapseItemActionView
 * undoes each of those steps. initForMenu and updateMenuView keep menu and expandedItem consistent
 * by collapsing an item whose menu is replaced or that has left the menu. Toolbar and MenuItemImpl
 * internals are reached by name through LibraryFields, so those names must match the library's.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.view.CollapsibleActionView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.Toolbar.LayoutParams;

import java.util.ArrayList;

public final class ToolbarMenuCallbacks implements MenuPresenter {
   /**
    * Null until initForMenu supplies a menu, and replaced on each later call.
    */
   public MenuBuilder menu;
   /**
    * Set by expandItemActionView and cleared by collapseItemActionView; a non-null value means an
    * action view is showing.
    */
   public MenuItemImpl expandedItem;
   public final Toolbar toolbar;

   public ToolbarMenuCallbacks(Toolbar toolbar) {
      this.toolbar = toolbar;
   }

   @Override
   public final boolean flagActionItems() {
      return false;
   }

   @Override
   public final boolean expandItemActionView(MenuItemImpl item) {
      // Has to run before the read below, which dereferences mCollapseButtonView directly.
      LibraryFields.call(this.toolbar, Toolbar.class, "ensureCollapseButtonView");
      ViewParent parent = LibraryFields.<View>get(this.toolbar, Toolbar.class, "mCollapseButtonView").getParent();
      Toolbar toolbar = this.toolbar;
      // A View can have only one parent, so it is detached from any other ViewGroup before
      // addView.
      if (parent != toolbar) {
         if (parent instanceof ViewGroup) {
            ((ViewGroup)parent).removeView(LibraryFields.<View>get(this.toolbar, Toolbar.class, "mCollapseButtonView"));
         }

         toolbar = this.toolbar;
         toolbar.addView(LibraryFields.<View>get(toolbar, Toolbar.class, "mCollapseButtonView"));
      }

      toolbar = this.toolbar;
      View actionView = item.getActionView();
      LibraryFields.set(toolbar, Toolbar.class, "mExpandedActionView", actionView);
      this.expandedItem = item;
      parent = LibraryFields.<View>get(toolbar, Toolbar.class, "mExpandedActionView").getParent();
      toolbar = this.toolbar;
      if (parent != toolbar) {
         if (parent instanceof ViewGroup) {
            ((ViewGroup)parent).removeView(LibraryFields.<View>get(this.toolbar, Toolbar.class, "mExpandedActionView"));
         }

         toolbar = this.toolbar;
         // WRAP_CONTENT in both directions.
         LayoutParams params = new LayoutParams(-2, -2);
         // Keeps the vertical bits of mButtonGravity (mask 112) and adds START; for example, a TOP
         // (48) button gravity gives 48 | START.
         params.gravity = LibraryFields.<Integer>get(toolbar, Toolbar.class, "mButtonGravity") & 112 | 8388611;
         // Type 2 is the type the hide loop below keeps, so the action view stays in the toolbar.
         LibraryFields.set(params, LayoutParams.class, "mViewType", 2);
         LibraryFields.<View>get(toolbar, Toolbar.class, "mExpandedActionView").setLayoutParams((LayoutParams)params);
         toolbar = this.toolbar;
         toolbar.addView(LibraryFields.<View>get(toolbar, Toolbar.class, "mExpandedActionView"));
      }

      // Walks from the last child down because removeViewAt shifts the indexes of later children.
      // Removed children go into mHiddenViews in reverse order, so hiding A, B and C gives mHiddenViews = [C, B, A].
      int index = this.toolbar.getChildCount() - 1;

      // hide every other child except the menu view while the action view is expanded
      while(true) {
         // Once every child has been visited, the item is flagged expanded and its menu is told
         // its items changed. A CollapsibleActionView is then notified before the back-callback
         // state is refreshed.
         if (index < 0) {
            toolbar = this.toolbar;
            toolbar.requestLayout();
            LibraryFields.set(item, MenuItemImpl.class, "mIsActionViewExpanded", true);
            LibraryFields.<MenuBuilder>get(item, MenuItemImpl.class, "mMenu").onItemsChanged(false);
            actionView = LibraryFields.<View>get(this.toolbar, Toolbar.class, "mExpandedActionView");
            if (!(actionView instanceof CollapsibleActionView)) {
               LibraryFields.call(this.toolbar, Toolbar.class, "updateBackInvokedCallbackState");
               return true;
            }

            ((CollapsibleActionView)actionView).onActionViewExpanded();
            LibraryFields.call(this.toolbar, Toolbar.class, "updateBackInvokedCallbackState");
            return true;
         }

         View child = this.toolbar.getChildAt(index);
         if (LibraryFields.<Integer>get((LayoutParams)child.getLayoutParams(), LayoutParams.class, "mViewType") != 2) {
            Toolbar owner = this.toolbar;
            // The menu view is kept in place even though its view type is not 2.
            if (child != LibraryFields.get(owner, Toolbar.class, "mMenuView")) {
               owner.removeViewAt(index);
               LibraryFields.<ArrayList<View>>get(owner, Toolbar.class, "mHiddenViews").add(child);
            }
         }

         --index;
      }
   }

   @Override
   public final void updateMenuView() {
      // With nothing expanded there is nothing to reconcile.
      if (this.expandedItem != null) {
         MenuBuilder menu = this.menu;
         if (menu != null) {
            int count = menu.size();

            int i;
            for(i = 0; i < count; ++i) {
               // Identity check against the menu's top-level items. If the expanded item is still
               // there, the view stays; if it is gone, or there is no menu, the item is collapsed.
               if (this.menu.getItem(i) == this.expandedItem) {
                  return;
               }
            }
         }

         this.collapseItemActionView(this.expandedItem);
      }

   }

   @Override
   public final boolean onSubMenuSelected(SubMenuBuilder subMenu) {
      return false;
   }

   @Override
   public final void initForMenu(Context context, MenuBuilder menu) {
      // An item expanded under the previous menu is collapsed through that menu before the new
      // menu is stored.
      MenuBuilder current = this.menu;
      if (current != null) {
         MenuItemImpl item = this.expandedItem;
         if (item != null) {
            current.collapseItemActionView(item);
         }
      }

      this.menu = menu;
   }

   @Override
   public final void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
   }

   @Override
   public final boolean collapseItemActionView(MenuItemImpl item) {
      Toolbar toolbar = this.toolbar;
      View actionView = LibraryFields.<View>get(toolbar, Toolbar.class, "mExpandedActionView");
      // The action view is told it is collapsing while it is still attached, before it is removed.
      if (actionView instanceof CollapsibleActionView) {
         ((CollapsibleActionView)actionView).onActionViewCollapsed();
      }

      toolbar.removeView(LibraryFields.<View>get(toolbar, Toolbar.class, "mExpandedActionView"));
      this.toolbar.removeView(LibraryFields.<View>get(this.toolbar, Toolbar.class, "mCollapseButtonView"));
      toolbar = this.toolbar;
      LibraryFields.set(toolbar, Toolbar.class, "mExpandedActionView", null);
      ArrayList hiddenViews = LibraryFields.get(toolbar, Toolbar.class, "mHiddenViews");
      // Re-adding from the end of mHiddenViews restores the hidden children in their original order. With mHiddenViews =
      // [C, B, A] they come back as A, B, C.
      int index = hiddenViews.size() - 1;

      while(index >= 0) {
         this.toolbar.addView((View)hiddenViews.get(index));
         --index;
      }

      // Emptied so the next expand starts from an empty list.
      hiddenViews.clear();
      this.expandedItem = null;
      this.toolbar.requestLayout();
      // Mirrors the end of expandItemActionView: clears the flag, notifies the menu and refreshes
      // the back-callback state.
      LibraryFields.set(item, MenuItemImpl.class, "mIsActionViewExpanded", false);
      LibraryFields.<MenuBuilder>get(item, MenuItemImpl.class, "mMenu").onItemsChanged(false);
      LibraryFields.call(this.toolbar, Toolbar.class, "updateBackInvokedCallbackState");
      return true;
   }
}
