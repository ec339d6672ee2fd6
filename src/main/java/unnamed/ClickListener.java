/*
 * A click casts target to ServerAdapter and calls its onAutoSelectClick with no arguments. A
 * target of any other type throws ClassCastException.
 */
package unnamed;

import android.view.View;

/** A click that runs a no-argument action of its target; kind 2 is the auto-select row of ServerAdapter (onAutoSelectClick). */
public final class ClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        ((ServerAdapter) target).onAutoSelectClick.invoke();
    }
}
