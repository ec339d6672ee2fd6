/*
 * A thin wrapper whose only operation forwards setSpan unchanged. The wrapped Spannable is fixed
 * at construction.
 */
package unnamed;

import android.text.Spannable;

/**
 * Wraps the Spannable that emoji spans are set on (emoji2's package-private
 * UnprecomputeTextOnModificationSpannable); spans go straight to the wrapped text.
 */
public final class SpannableHolder {
    public final Spannable delegate;

    public SpannableHolder(Spannable delegate) {
        this.delegate = delegate;
    }

    /**
     * Arguments pass through as given, so the wrapped Spannable's own bounds and flag checks
     * apply.
     */
    public void setSpan(Object what, int start, int end, int flags) {
        delegate.setSpan(what, start, end, flags);
    }
}
