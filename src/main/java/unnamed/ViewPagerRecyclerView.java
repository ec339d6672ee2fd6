package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public final class ViewPagerRecyclerView extends RecyclerView {
   public final ViewPager2 pager;

   public ViewPagerRecyclerView(ViewPager2 pager, Context context) {
      super(context, (AttributeSet)null);
      this.pager = pager;
   }

   /**
    * Touches are intercepted only while the pager accepts user input. Otherwise false is returned and
    * this list does not handle the touch.
    */
   @Override
   public final boolean onInterceptTouchEvent(MotionEvent event) {
      return this.pager.isUserInputEnabled() && super.onInterceptTouchEvent(event);
   }

   @Override
   public final CharSequence getAccessibilityClassName() {
      this.pager.getClass();
      return super.getAccessibilityClassName();
   }

   @Override
   public final void onInitializeAccessibilityEvent(AccessibilityEvent event) {
      super.onInitializeAccessibilityEvent(event);
      // From and to index are both the pager.s current item, so the event reports a single position.
      event.setFromIndex(this.pager.getCurrentItem());
      event.setToIndex(this.pager.getCurrentItem());
      event.setSource(this.pager);
   }

   @Override
   public final boolean onTouchEvent(MotionEvent event) {
      return this.pager.isUserInputEnabled() && super.onTouchEvent(event);
   }
}
