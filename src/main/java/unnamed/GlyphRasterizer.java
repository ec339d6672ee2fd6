/*
 * Describes one glyph by pairing its GlyphSource with the glyph's index there and its metadata
 * table. Only flags can change after construction, and metadata is read through getMetadata.
 */
package unnamed;

/**
 * One emoji glyph (emoji2's TypefaceEmojiRasterizer, whose members are not public): where it is
 * drawn from, its index there, its flags and its metadata table.
 */
public final class GlyphRasterizer {
    public final GlyphSource source;
    public final int index;
    public int flags;
    private final FontTable metadata;

    public GlyphRasterizer(GlyphSource source, int index, FontTable metadata) {
        this.source = source;
        this.index = index;
        this.metadata = metadata;
    }

    public FontTable getMetadata() {
        return metadata;
    }
}
