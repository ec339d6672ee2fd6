/*
 * ActionBar layout params with one extra int, extraFlags. Every constructor only forwards to the
 * matching ActionBar.LayoutParams constructor, so extraFlags starts at 0 even when the source is
 * another ExtendedLayoutParams.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtendedLayoutParams extends androidx.appcompat.app.ActionBar.LayoutParams {
    public int extraFlags;

    public ExtendedLayoutParams(int width, int height) {
        super(width, height);
    }

    public ExtendedLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public ExtendedLayoutParams(androidx.appcompat.app.ActionBar.LayoutParams source) {
        super(source);
    }
}
