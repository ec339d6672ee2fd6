package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

/**
 * Presenter that lets a toolbar show a menu item's action view in place of its other children, and
 * puts those children back on collapse.
 */
public final class ToolbarMenuCallbacks implements MenuPresenter {
   public MenuBuilder menu;
   public MenuItemImpl expandedItem;
   public final Toolbar toolbar;

   public ToolbarMenuCallbacks(Toolbar toolbar) {
      this.toolbar = toolbar;
   }

   @Override
   public final boolean flagActionItems() {
      return false;
   }

   /**
    * A view can have only one parent. Each view is detached from any other parent before addView,
    * which would otherwise throw.
    */
   @Override
   public final boolean expandItemActionView(MenuItemImpl item) {
      this.toolbar.c();
      ViewParent parent = this.toolbar.q.getParent();
      Toolbar toolbar = this.toolbar;
      if (parent != toolbar) {
         if (parent instanceof ViewGroup) {
            ((ViewGroup)parent).removeView(this.toolbar.q);
         }

         toolbar = this.toolbar;
         toolbar.addView(toolbar.q);
      }

      toolbar = this.toolbar;
      View actionView = item.getActionView();
      toolbar.r = actionView;
      this.expandedItem = item;
      parent = toolbar.r.getParent();
      toolbar = this.toolbar;
      if (parent != toolbar) {
         if (parent instanceof ViewGroup) {
            ((ViewGroup)parent).removeView(this.toolbar.r);
         }

         toolbar = this.toolbar;
         LayoutParams params = Toolbar.h();
         // 112 is the vertical gravity mask, so the toolbar's vertical gravity is kept and
         // combined with 8388611, the start gravity.
         params.gravity = toolbar.w & 112 | 8388611;
         // Marks the view as added for the expanded state so the loop below leaves it in place.
         params.extraFlags = 2;
         toolbar.r.setLayoutParams((LayoutParams)params);
         toolbar = this.toolbar;
         toolbar.addView(toolbar.r);
      }

      // Walks from the last child down because removeViewAt shifts the indexes of later children.
      // Removed children go into N in reverse order, so hiding A, B and C gives N = [C, B, A].
      int index = this.toolbar.getChildCount() - 1;

      // hide every other child except the menu view while the action view is expanded
      while(true) {
         if (index < 0) {
            toolbar = this.toolbar;
            toolbar.requestLayout();
            item.actionViewExpanded = true;
            item.menu.onItemsChanged(false);
            actionView = this.toolbar.r;
            if (!(actionView instanceof CollapsibleActionView)) {
               this.toolbar.w();
               return true;
            }

            ((CollapsibleActionViewWrapper)((CollapsibleActionView)actionView)).wrappedView.onActionViewExpanded();
            this.toolbar.w();
            return true;
         }

         View child = this.toolbar.getChildAt(index);
         if (((LayoutParams)child.getLayoutParams()).extraFlags != 2) {
            Toolbar owner = this.toolbar;
            if (child != owner.b) {
               owner.removeViewAt(index);
               owner.N.add(child);
            }
         }

         --index;
      }
   }

   /**
    * Collapses the expanded action view when its item is no longer in the current menu.
    */
   @Override
   public final void updateMenuView() {
      if (this.expandedItem != null) {
         MenuBuilder menu = this.menu;
         if (menu != null) {
            int count = menu.items.size();

            int i;
            for(i = 0; i < count; ++i) {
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

   /**
    * The expanded item belongs to the old menu, so it is collapsed there before the menu is
    * replaced.
    */
   @Override
   public final void initForMenu(Context context, MenuBuilder menu) {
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
      View actionView = toolbar.r;
      if (actionView instanceof CollapsibleActionView) {
         ((CollapsibleActionViewWrapper)((CollapsibleActionView)actionView)).wrappedView.onActionViewCollapsed();
      }

      toolbar.removeView(toolbar.r);
      this.toolbar.removeView(this.toolbar.q);
      toolbar = this.toolbar;
      toolbar.r = null;
      ArrayList hiddenViews = toolbar.N;
      // Re-adding from the end of N restores the hidden children in their original order. With N =
      // [C, B, A] they come back as A, B, C.
      int index = hiddenViews.size() - 1;

      while(index >= 0) {
         this.toolbar.addView((View)hiddenViews.get(index));
         --index;
      }

      hiddenViews.clear();
      this.expandedItem = null;
      this.toolbar.requestLayout();
      item.actionViewExpanded = false;
      item.menu.onItemsChanged(false);
      this.toolbar.w();
      return true;
   }
}
