/*
 * Puts several View accessibility properties behind one adapter, chosen by variant: 0 is
 * screen-reader focusable and any value above 2 is heading, both Boolean; 1 is pane title and 2 is
 * state description, both CharSequence. getValue, setValue and isDifferent all switch on the same
 * variant, so the constructor chosen and the variant must agree on the value type.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

public final class ViewPropertyAdapter extends ViewProperty {

    public final int variant;

    /**
     * CharSequence form; variants 1 and 2 must be built with this constructor, or setValue's cast
     * fails.
     */
    public ViewPropertyAdapter(int i, int i2, int i3, int i4) {
        super(i, CharSequence.class, i2, i3);
        this.variant = i4;
    }

    public ViewPropertyAdapter(int rw, int id) {
        super(rw, Boolean.class, 0, 28);
        this.variant = id;
    }

    @Override
    public final Object getValue(View view) {
        switch (variant) {
            case 0:
                return view.isScreenReaderFocusable();
            case 1:
                return view.getAccessibilityPaneTitle();
            case 2:
                return view.getStateDescription();
            default:
                return view.isAccessibilityHeading();
        }
    }

    @Override
    public final void setValue(View view, Object obj) {
        switch (variant) {
            case 0:
                // The value is unboxed, so a null obj throws NullPointerException.
                view.setScreenReaderFocusable((Boolean) obj);
                return;
            case 1:
                view.setAccessibilityPaneTitle((CharSequence) obj);
                return;
            case 2:
                view.setStateDescription((CharSequence) obj);
                return;
            default:
                view.setAccessibilityHeading((Boolean) obj);
                return;
        }
    }

    @Override
    public final boolean isDifferent(Object obj, Object obj2) {
        switch (variant) {
            case 0: {
                Boolean first = (Boolean) obj;
                Boolean second = (Boolean) obj2;
                // Null counts as false: null against FALSE is not different, while null against
                // TRUE is.
                return (first != null && first) != (second != null && second);
            }
            case 1:
                // TextUtils.equals treats two nulls as equal and otherwise compares character
                // content, so the same text held in different CharSequence types is not a change.
                return !TextUtils.equals((CharSequence) obj, (CharSequence) obj2);
            case 2:
                return !TextUtils.equals((CharSequence) obj, (CharSequence) obj2);
            default: {
                Boolean first = (Boolean) obj;
                Boolean second = (Boolean) obj2;
                return (first != null && first) != (second != null && second);
            }
        }
    }
}
