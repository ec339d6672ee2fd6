/*
 * Finds fields of one flatbuffer table by following the int at position, a signed back-offset, to
 * the vtable, whose first short is that vtable's byte length.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * One flatbuffer table of the emoji metadata (emoji2's MetadataItem): the buffer, the table's
 * position in it, and the lookup of a field's offset through the table's vtable (0 when the field
 * is absent).
 */
public final class FontTable {
    public final ByteBuffer buffer;
    public final int position;

    public FontTable(ByteBuffer buffer, int position) {
        this.buffer = buffer;
        this.position = position;
    }

    public int fieldOffset(int vtableOffset) {
        int vtable = position - buffer.getInt(position);
        // Example: int 12 at position 100 puts the vtable at 88; if the short there is 8, offset 4
        // reads the short at 92, while offset 8 yields 0.
        return vtableOffset < buffer.getShort(vtable) ? buffer.getShort(vtable + vtableOffset) : 0;
    }
}
