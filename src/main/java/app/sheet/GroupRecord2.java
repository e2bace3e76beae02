/*
 * Record made of a 4-byte integer followed by an inner TextRecord. Reading, measuring and writing
 * all handle the integer first and the inner text second. attach copies the integer and gives this
 * record its own copy of the source's inner record.
 */
package app.sheet;

final class GroupRecord2 extends RecordNode {
    private TextRecord inner;
    private int value = 0;

    public GroupRecord2() {
        inner = new TextRecord();
        value = 0;
    }

    @Override
    public final void dispose() {
        inner = null;
    }

    @Override
    public final RecordNode newInstance() {
        return new GroupRecord2();
    }

    @Override
    public final void attach(RecordNode other) {
        super.attach(other);

        GroupRecord2 source = (GroupRecord2) other;
        // The old inner record is cleared first, so a source with no inner record leaves this one
        // without one too.
        inner = null;
        if (source.inner != null) {
            inner = (TextRecord) source.inner.createCopy();
        }
        this.value = source.value;
    }

    public final boolean readFrom(Cursor2 cursor, BinaryReader reader) {
        value = CurrencySymbols.readIntThird(reader);
        return inner.readFrom(cursor, reader);
    }

    @Override
    public final int lengthFor(Cursor2 cursor) {
        // Four bytes for the leading integer.
        int totalLength = 4;
        totalLength += inner.lengthFor(cursor);
        return totalLength;
    }

    @Override
    public final boolean writeData(Cursor2 cursor, AlignedReader writer) {
        boolean success = true;
        success &= CurrencySymbols.writeIntSecond(writer, value);
        // The inner text is not written if writing the integer failed.
        if (success) {
            success &= inner.writeData(cursor, writer);
        }
        return success;
    }
}
