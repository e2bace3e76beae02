/*
 * Record with header code 0x871, followed by a kind char, a level byte, three integers (start,
 * end, step) and a mode char. Reading and writing use that same order, and the length is the
 * header plus 17 bytes. The record accepts child codes 0x872 and 0x878. Both edit paths prune
 * children when active, and in every case the result says whether any children remain, so a record
 * left with no children reports false.
 */
package app.sheet;

final class RangeRecord2 extends RecordNode {
    
    private RangeRecord3 header = new RangeRecord3();
    private char kind;
    private byte level;
    private int start;
    private int end;
    private int step;
    private char mode;

    
    public RangeRecord2() {
        header.code = 0x871;
        kind = '\0';
        level = 0;
        start = 0;
        end = 0;
        step = 0;
        mode = '\0';
    }

    @Override
    public final void dispose() {
        header = null;
    }

    @Override
    public final boolean readRecordData(Cursor2 cursor, BinaryReader reader, int recordLength) {
        boolean result = true;

        result &= header.readFrom(reader);
        // If the header fails to read, the other fields keep their earlier values and the failure
        // is returned.
        if (result) {
            kind = CurrencySymbols.readCharValue(reader);
            level = CurrencySymbols.readByte(reader);
            start = CurrencySymbols.readIntSecond(reader);
            end = CurrencySymbols.readIntSecond(reader);
            step = CurrencySymbols.readIntSecond(reader);
            mode = CurrencySymbols.readCharValue(reader);
        }
        return result;
    }

    @Override
    public final int lengthFor(Cursor2 cursor) {
        // 2 for kind, 1 for level, 4 each for start, end and step, and 2 for mode.
        int lengthBytes = 17;  
        return header.dataLength() + lengthBytes;
    }

    @Override
    public final boolean writeData(Cursor2 cursor, AlignedReader writer) {
        boolean result = true;

        // Writes in exactly the order readRecordData reads, so the two must be changed together.
        result &= header.checkMatch(writer);
        result = result && CurrencySymbols.writeCharValue(writer, kind);
        result = result && CurrencySymbols.writeByte(writer, level);
        result = result && CurrencySymbols.writeIntSecond(writer, start);
        result = result && CurrencySymbols.writeIntSecond(writer, end);
        result = result && CurrencySymbols.writeIntSecond(writer, step);
        result = result && CurrencySymbols.writeCharValue(writer, mode);

        return result;
    }

    @Override
    public final boolean acceptsChar(char c) {
        return (c == 0x872 || c == 0x878);
    }

    @Override
    public final boolean acceptEdit(RangeMatcher2 edit) {
        if (edit.isActive()) {
            pruneFor(edit);
        }
        // The check runs even for an inactive edit, so a record that is already empty always
        // reports false.
        return childCount() > 0;
    }

    @Override
    public final boolean acceptEditGroup(Bounds2 bounds) {
        if (bounds.isEnabled()) {
            pruneForGroup(bounds);
        }
        // As in acceptEdit, the result depends only on whether children remain.
        return childCount() > 0;
    }
}
