/*
 * Record made of a 4-byte count followed by a string. Whether the string uses the isBmp form
 * depends on the cursor's code: codes of 0x600 and above use it. Reading, measuring and writing
 * all apply the same threshold, so the three must stay consistent.
 */
package app.sheet;

final class TextRecord extends RecordNode {
    private int count = 0;
    private TextBuffer3 text = new TextBuffer3("");

    private void setText(TextBuffer3 value) {
        if (this.text != null) {
            this.text.release();
            this.text = null;
        }
        // Stores the result of copyOrDefault rather than value itself, so readFrom can release its
        // temporary string afterwards.
        this.text = CurrencySymbols.copyOrDefault(value, true, TriState._invalid_bool);
    }

    public TextRecord() {
    }

    @Override
    public final void dispose() {
        if (this.text != null) {
            this.text.release();
            this.text = null;
        }
    }

    @Override
    public final RecordNode newInstance() {
        return new TextRecord();
    }

    @Override
    public final void attach(RecordNode other) {
        super.attach(other);

        TextRecord source = (TextRecord) other;
        this.count = source.count;
        // The text is set through setText, so the old text is released before the source's text is
        // copied in.
        setText(source.text);
    }

    public final boolean readFrom(Cursor2 cursor, BinaryReader reader) {
        count = CurrencySymbols.readIntSecond(reader);
        int ch = cursor.code;
        // Uses the same 0x600 threshold as lengthFor and writeData.
        boolean isBmp = ch >= 0x600;
        TextBuffer3 temp = Bits.readString(isBmp, reader);
        setText(temp);
        if (temp != null) {
            temp.release();
        }
        // Success is reported even when no string was read.
        return true;
    }

    @Override
    public final int lengthFor(Cursor2 cursor) {
        // Four bytes for the count, plus the string's measured size.
        int total = 4;
        total += Bits.measureString(cursor.code >= 0x600, this.text, false);
        return total;
    }

    @Override
    public final boolean writeData(Cursor2 cursor, AlignedReader writer) {
        boolean success = true;
        success &= CurrencySymbols.writeIntSecond(writer, count);
        // The string is not written if writing the count failed.
        if (success) {
            boolean isBmp = cursor.code >= 0x600;
            success &= Bits.writeString(isBmp, this.text, false, writer);
        }
        return success;
    }
}
