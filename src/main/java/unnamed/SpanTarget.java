/*
 * collect receives the whole text, the emoji's start and end offsets, and its GlyphRasterizer
 * info.
 */
package unnamed;

/**
 * Receives each emoji found while text is processed (emoji2's EmojiProcessCallback, which is
 * package-private); collect returns whether processing goes on.
 */
public interface SpanTarget {
    Object getSpannable();

    boolean collect(CharSequence text, int start, int end, GlyphRasterizer info);
}
