/*
 * Floating-window navigation destination with an optional label. The label is read at inflation
 * from the DialogFragmentNavigator attributes and takes part in equality and hashing on top of
 * NavDestination's own.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class NamedNavigator extends androidx.navigation.NavDestination implements androidx.navigation.FloatingWindow {
   public String label;

   public NamedNavigator(androidx.navigation.Navigator navigator) {
      super(navigator);
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other != null && other instanceof NamedNavigator) {
         // Equal only when NavDestination equality holds and the labels match; two null labels
         // count as matching.
         return !super.equals(other) || !kotlin.jvm.internal.Intrinsics.areEqual(this.label, ((NamedNavigator)other).label) ? false : true;
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // Super hash times 31 plus the label's hash, using 0 for a null label; for example, super 2
      // and a label hashing to 5 give 67.
      int result = super.hashCode() * 31;
      String label = this.label;
      int labelHash;
      if (label != null) {
         labelHash = label.hashCode();
      } else {
         labelHash = 0;
      }

      return result + labelHash;
   }

   @Override
   public final void onInflate(Context context, AttributeSet attrs) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
      super.onInflate(context, attrs);
      TypedArray array = context.getResources().obtainAttributes(attrs, androidx.navigation.fragment.R.styleable.DialogFragmentNavigator);
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(array, "context.resources.obtain…ntNavigator\n            )");
      String value = array.getString(0);
      // A missing attribute keeps any label already set rather than clearing it.
      if (value != null) {
         this.label = value;
      }

      // Hands the TypedArray back for reuse, so it must not be read after this.
      array.recycle();
   }
}
