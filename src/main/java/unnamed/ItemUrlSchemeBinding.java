/*
 * Binds one URL-scheme row. bind finds a copy button, a description text and a scheme text under a
 * LinearLayout root and returns them together, or throws naming the absent view. The public
 * constructor stores references without checks, for callers that already hold the views.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.cynotia.vpn.R;

public final class ItemUrlSchemeBinding {
    public final LinearLayout rootView;

    public final ImageView btnCopy;

    public final TextView tvDesc;

    public final TextView tvScheme;

    /**
     * Arguments map in order to rootView, btnCopy, tvDesc and tvScheme. Because the last two share
     * a type, swapping them still compiles.
     */
    public ItemUrlSchemeBinding(LinearLayout linearLayout, ImageView imageView, TextView textView, TextView textView2) {
        this.rootView = linearLayout;
        this.btnCopy = imageView;
        this.tvDesc = textView;
        this.tvScheme = textView2;
    }

    /**
     * Children are looked up in order, and i holds the id last tried. The exception therefore
     * names the first missing view. The root must be a LinearLayout, or the cast throws.
     */
    public static ItemUrlSchemeBinding bind(View v) {
        int i = R.id.btn_copy;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(v, R.id.btn_copy);
        if (imageView != null) {
            i = R.id.tv_desc;
            TextView textView = (TextView) ViewBindings.findChildViewById(v, R.id.tv_desc);
            if (textView != null) {
                i = R.id.tv_scheme;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(v, R.id.tv_scheme);
                if (textView2 != null) {
                    return new ItemUrlSchemeBinding((LinearLayout) v, imageView, textView, textView2);
                }
            }
        }
        // The message is the fixed prefix followed by the full resource name. For example, when
        // only the scheme text is absent, the message ends in id/tv_scheme.
        throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(i)));
    }
}
