/*
 * Holds only the context the font is loaded with and has no behaviour of its own.
 */
package unnamed;

import android.content.Context;

/**
 * Loads EmojiCompat's default downloadable font in the background; DispatchRunnable's kind 0 does
 * the loading with this loader's context.
 */
public final class FontLoader {
    public final Context context;

    public FontLoader(Context context) {
        this.context = context;
    }
}
