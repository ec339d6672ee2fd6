/*
 * Static pass-throughs that forward their arguments unchanged to WindowInsets.Builder setters and
 * to ViewPager2.saveAttributeDataForStyleable. Get a builder from newBuilder, then apply the
 * setters to it; each setter replaces only its own inset type.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.viewpager2.widget.ViewPager2;

public abstract class InsetsHelper {
    public static WindowInsets.Builder newBuilder(WindowInsets insets) {
        // The builder starts from the given insets, so any type not set afterwards keeps its
        // current value.
        return new WindowInsets.Builder(insets);
    }

    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void saveAttributeDataForStyleable(ViewPager2 pager, Context context, int[] attrs, AttributeSet set, TypedArray array) {
        // The two trailing zeros are passed as the default style attribute and the default style
        // resource.
        pager.saveAttributeDataForStyleable(context, attrs, set, array, 0, 0);
    }

    public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static void setMandatorySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static void setTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }
}
