/*
 * Animates a row's scale on touch down and release and leaves the rest of the touch stream alone.
 * One instance can serve many rows, since it keeps only the row kind.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for list rows: the row shrinks while pressed and springs back on release. It never
 * consumes the event, so the row's click and long-click listeners still fire. kind is the row type
 * (0 country sheet rows, 1 auto-select row, 2 server row); the auto row shrinks a little less.
 */
public final class PressTouchListener implements View.OnTouchListener {
    public final int kind;

    public PressTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Kind 1 scales to 98% and every other kind to 97%. A row 500 px wide shrinks by 10 px for
        // kind 1 and by 15 px otherwise.
        float pressed = kind == 1 ? 0.98f : 0.97f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.animate().scaleX(pressed).scaleY(pressed).setDuration(80L).start();
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL is handled like UP, so a row whose touch is taken over, for example by a
            // scrolling list, still springs back instead of staying shrunk.
            case MotionEvent.ACTION_CANCEL:
                view.animate().scaleX(1f).scaleY(1f).setDuration(120L).start();
                break;
            default:
                break;
        }
        return false;
    }
}
