/*
 * Record that holds a header cell, several scalar fields, a list of AnchorRectB entries and an
 * optional inner CellStyleRecord. Reading, measuring and writing follow the same byte order:
 * header, kind, level, start, anchor count, length, mode, anchors, then the inner record. The
 * anchor count is not kept as a field; it comes from the list size when writing. Edits prune child
 * segments, shift the inner record's cells over the record's range and drop anchors that reject
 * the edit. The record survives only while at least one anchor remains.
 */
package app.sheet;

class ListFieldRecord extends RecordNode {
    private CompoundCell header = new CompoundCell();
    private char kind = 0;
    private byte level = 0;
    private int start = 0;
    private int length = 0;
    private char mode = 0;
    private ObjectList entries = CurrencySymbols.newEmptyList();
    private CellStyleRecord inner = null;

    public ListFieldRecord() {
    }

    @Override
    public void dispose() {
        header = null;
        // Entries are released before the list itself is released and dropped.
        CurrencySymbols.releaseAll(entries);
        if (entries != null) {
            entries.release();
            entries = null;
        }
        inner = null;
    }

    @Override
    public final boolean readRecordData(Cursor2 cursor, BinaryReader reader, int recordLength) {
        boolean result = true;
        // Old entries and the old inner record are cleared so that reading again does not mix with
        // earlier data.
        CurrencySymbols.releaseAll(this.entries);
        this.inner = null;

        // The start offset is kept so the bytes consumed by this read can be measured.
        int pos = reader.getPosition();
        result &= this.header.readFrom(reader);
        if (result) {
            kind = CurrencySymbols.readCharValue(reader);
            level = CurrencySymbols.readByte(reader);
            start = CurrencySymbols.readIntSecond(reader);
            char count = CurrencySymbols.readCharValue(reader);
            length = CurrencySymbols.readIntSecond(reader);
            mode = CurrencySymbols.readCharValue(reader);

            ObjectList list = this.entries;
            // Reading stops at the first anchor that fails; anchors read before it are kept.
            for (char j = 0; result && j < count; j++) {
                AnchorRectB anchor = new AnchorRectB();
                result = anchor.readFrom(reader);
                if (result) {
                    CurrencySymbols.addItem(list, anchor, false);
                }
            }

            if (result) {
                // without a stored length, the rest of the record belongs to the inner record
                int recordLen = length != 0 ? length : (recordLength - (reader.getPosition() - pos));
                // The computed length only decides whether an inner record exists, and the inner
                // record reads its own extent. For example, a stored length of 0, a recordLength
                // of 40 and 30 bytes consumed give 10, so an inner record is read.
                if (recordLen > 0) {
                    CellStyleRecord cellStyle = new CellStyleRecord();
                    this.inner = cellStyle;
                    result = this.inner.readFrom(cursor, reader);
                }
            }
        }
        return result;
    }

    @Override
    public final int lengthFor(Cursor2 cursor) {
        // The fixed fields take 2+1+4+2+4+2 = 15 bytes after the header.
        int totalLength = header.dataLength() + 6 + 1 + 8;
        // Each anchor takes 8 bytes, so three anchors add 24.
        totalLength += CurrencySymbols.sizeOf((NodeArray) entries) << 3;
        if (inner != null) {
            totalLength += inner.lengthFor(cursor);
        }
        return totalLength;
    }

    @Override
    public final boolean writeData(Cursor2 cursor, AlignedReader writer) {
        boolean success = true;

        success &= header.checkMatch(writer);
        success = success && CurrencySymbols.writeCharValue(writer, kind);
        success = success && CurrencySymbols.writeByte(writer, level);
        success = success && CurrencySymbols.writeIntSecond(writer, start);

        ObjectList list;
        // The count is written as a 16-bit char.
        char count = (char) CurrencySymbols.sizeOf((NodeArray) (list = this.entries));
        success = success && CurrencySymbols.writeCharValue(writer, count);
        // A zero length stays zero, so a later read again treats the remaining bytes as the inner
        // record. A nonzero length is replaced by the inner record's current length, or by 0 when
        // there is no inner record.
        if (length != 0) {
            length = (inner == null) ? 0 : inner.lengthFor(cursor);
        }
        success = success && CurrencySymbols.writeIntSecond(writer, length);
        success = success && CurrencySymbols.writeCharValue(writer, mode);

        // Writing stops at the first anchor that fails.
        for (char i = 0; success && i < count; i++) {
            AnchorRectB anchor = (AnchorRectB) CurrencySymbols.getItem(list, i);
            success = anchor.writeTo(writer);
        }

        if (inner != null) {
            success = success && inner.writeData(cursor, writer);
        }
        return success;
    }

    @Override
    public char recordCode() {
        return 0x875;
    }

    @Override
    public final boolean acceptsChar(char c) {
        return (c == 0x877 || c == 0x87E || c == 0x87F || c == 0x895);
    }

    @Override
    public final boolean parseRangeFull(CharHolder first, CharHolder second, CharHolder third, CharHolder fourth) {
        // The range comes from the header's body positions.
        return header.createBody().copyPositions(first, second, third, fourth);
    }

    @Override
    public final boolean acceptEdit(RangeMatcher2 edit) {
        ObjectList list = this.entries;
        // An inactive edit changes nothing; the result then only reports whether any anchors
        // exist.
        if (edit.isActive()) {
            pruneFor(edit);
            CharHolder ichFirst = new CharHolder('\0');
            CharHolder ichLast = new CharHolder('\0');
            if (parseRange(ichFirst, ichLast) && this.inner != null) {
                this.inner.shiftCells(edit, ichFirst.value, ichLast.value);
            }

            this.header.acceptEdit(edit);
            int entryCount = CurrencySymbols.sizeOf((NodeArray) list);
            // Walking backwards lets items be removed without shifting indexes that have not been
            // visited yet.
            for (short k = (short) (entryCount - 1); k >= 0; k--) {
                AnchorRectB anchor = (AnchorRectB) CurrencySymbols.getItem(list, k);
                if (!anchor.acceptEdit(edit)) {
                    CurrencySymbols.takeItem(list, k, true);
                }
            }
            // Removes the child segments of the three types listed in createBody after the edit.
            createBody();
        }
        // True while at least one anchor remains.
        return !CurrencySymbols.isNullOrEmpty((NodeArray) list);
    }

    @Override
    public final boolean acceptEditGroup(Bounds2 bounds) {
        boolean result = true;
        if (bounds.isEnabled()) {
            // allFit stays 1 only while every anchor so far fits within the bounds; after the
            // first miss, the short-circuit skips further fitsWithin calls.
            int allFit = 1;
            ObjectList list = this.entries;
            int entryCount = CurrencySymbols.sizeOrZero((NodeArray) list);
            for (int k = 0; k < entryCount; k++) {
                AnchorRectB anchor = (AnchorRectB) CurrencySymbols.getItem(list, k);
                allFit = (allFit != 0) && bounds.fitsWithin(anchor.endX.value, anchor.startX.value, anchor.endY.value, anchor.startY.value) ? 1 : 0;
            }
            // True when some anchor does not fit. With no anchors the result is false, and with
            // disabled bounds it is true.
            result = allFit == 0;
        }
        return result;
    }

    private void createBody() {
        // Removes children of types 0x87E, 0x87F and 0x895, three of the four codes acceptsChar
        // allows; 0x877 children are kept. The loop runs from the end so removals keep the
        // remaining indexes valid.
        for (int k = CurrencySymbols.sizeOf((NodeArray) children) - 1; k >= 0; k--) {
            Segment segment = (Segment) CurrencySymbols.getItem(children, k);
            char type = segment.type;
            boolean shouldDelete = type == '\u087e' || type == '\u087f' || type == '\u0895';
            if (shouldDelete) {
                CurrencySymbols.takeItem(children, k, true);
            }
        }
    }
}
