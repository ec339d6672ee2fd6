/*
 * Pairs an emoji typeface with its glyph char array. The array reference is stored as given, so
 * later writes to it are seen here.
 */
package unnamed;

import android.graphics.Typeface;

/**
 * The emoji font a glyph comes from: its typeface and the char array holding every glyph's two
 * chars (the role of emoji2's MetadataRepo, whose typeface getter is package-private).
 */
public final class GlyphSource {
    public final Typeface typeface;
    public final char[] chars;

    public GlyphSource(Typeface typeface, char[] chars) {
        this.typeface = typeface;
        this.chars = chars;
    }
}
