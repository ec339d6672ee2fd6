/*
 * Collects FontSpans over text ranges into one SpannableHolder, created on first use, and skips
 * ranges whose info has flag bit 4 set.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableString;

public final class SpannableCollector implements SpanTarget {
    public final AppSettings sink;
    public SpannableHolder spannable;

    public SpannableCollector(SpannableHolder spannable, AppSettings sink) {
        this.spannable = spannable;
        this.sink = sink;
    }

    @Override
    public final Object getSpannable() {
        return spannable;
    }

    @Override
    public final boolean collect(CharSequence text, int start, int end, GlyphRasterizer info) {
        if ((info.flags & 4) > 0) return true;

        if (spannable == null) {
            // Text that is already Spannable is reused; other text is copied into a
            // SpannableString.
            Spannable materialize = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
            spannable = new SpannableHolder(materialize);
        }

        // getClass() here only forces a null check, throwing if sink is null.
        sink.getClass();
        FontSpan fontSpan = new FontSpan(info);
        spannable.setSpan(fontSpan, start, end, 33);
        return true;
    }
}
