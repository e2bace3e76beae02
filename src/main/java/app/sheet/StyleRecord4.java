/*
 * Holds a cell-format record: a fixed 14-byte block of character values, option bits and single
 * bytes, followed by a PascalString stored in border. readRecordData and writeData walk the same
 * field order, unpacking the second char into six boolean flags and packing them back. attach
 * copies every field from another instance and deep-copies the string. canAttach reports whether
 * all fields match, including the two private flag bits. The border string is created only by
 * initialize or readRecordData, so lengthFor, writeData, attach and canAttach need one of those to
 * have run first.
 */
package app.sheet;

// Record with a fixed 14-byte block of format values and option flags, followed by a string.
final class StyleRecord4 extends RecordNode {
    public char horizontalAlign = 0;
    public boolean locked = false;              // b1 of the option flags
    public boolean hidden = false;              // b3 of the option flags
    public boolean wrapText = false;            // b4 of the option flags
    public boolean shrinkToFit = false;         // b5 of the option flags
    /**
     * The two private bits are read and written only inside this class, which lets bits 0x40 and
     * 0x80 survive a read-write or attach round trip.
     */
    private boolean flagBit6 = false;           // b6 of the option flags
    private boolean flagBit7 = false;           // b7 of the option flags
    public char borderTop = 0;
    public char fillPattern = 0;
    public char borderDiagonal = 0x0;
    public byte indent = 0;
    public byte rotation = 0;
    public byte flags = 0;
    /**
     * Null until initialize or readRecordData creates it; this record owns the string, and dispose
     * releases it.
     */
    public PascalString border = null;

    public StyleRecord4() {
        horizontalAlign = 0;
        locked = false;
        hidden = false;
        wrapText = false;
        shrinkToFit = false;
        flagBit6 = false;
        flagBit7 = false;
        borderTop = 0;
        fillPattern = 0;
        borderDiagonal = 0x0;
        indent = 0;
        rotation = 0;
        flags = 0;
        border = null;
    }

    @Override
    public final void dispose() {
        if (border != null) {
            border.release();
            border = null;
        }
    }

    public final void initialize(boolean locked, boolean hidden, boolean wrapText, char charValue, TextBuffer3 text) {
        // initialize sets only the listed fields plus fillPattern and indent; shrinkToFit, the
        // private bits, borderTop, borderDiagonal, rotation and flags keep their current values.
        fillPattern = 400;
        this.locked = locked;
        this.hidden = hidden;
        this.wrapText = wrapText;
        indent = 0;
        horizontalAlign = charValue;
        border = new PascalString();
        border.setFromString(text);
    }

    // Reads the fixed 14-byte block followed by the border string.
    @Override
    public final boolean readRecordData(Cursor2 cursor, BinaryReader reader, int dataLength) {
        horizontalAlign = CurrencySymbols.readCharValue(reader);
        // Only bits 0x2, 0x8, 0x10, 0x20, 0x40 and 0x80 of this value are kept, and the rest are
        // written back as zero, so 0x0B reads as locked and hidden and is written as 0x0A.
        char char2 = CurrencySymbols.readCharSecond(reader);
        locked = (char2 & 0x2) != 0;
        hidden = (char2 & 0x8) != 0;
        wrapText = (char2 & 0x10) != 0;
        shrinkToFit = (char2 & 0x20) != 0;
        flagBit6 = (char2 & 0x40) != 0;
        flagBit7 = (char2 & 0x80) != 0;
        borderTop = CurrencySymbols.readCharValue(reader);
        fillPattern = CurrencySymbols.readCharValue(reader);
        borderDiagonal = CurrencySymbols.readCharValue(reader);
        indent = CurrencySymbols.readByte(reader);
        rotation = CurrencySymbols.readByte(reader);
        flags = CurrencySymbols.readByte(reader);
        // Skips the unused fourteenth byte of the fixed block, which writeData emits as zero.
        reader.skipBytes(1);
        border = new PascalString();
        // The method returns true whatever the reads produced, and dataLength is not consulted.
        border.readFrom(reader);
        return true;
    }

    // Returns the 14-byte fixed block plus the border string length.
    @Override
    public final int lengthFor(Cursor2 cursor) {
        // The fixed block is five two-byte chars (10) plus four single bytes (4).
        return 14 + border.dataLength();
    }

    // Mirrors readRecordData: fixed 14-byte block then the border string.
    @Override
    public final boolean writeData(Cursor2 cursor, AlignedReader writer) {
        // Rebuilds the option char from the six flags, using the same bit positions that
        // readRecordData tested.
        char masked = (char)(0 |
                (locked ? 0x2 : 0) |
                (hidden ? 0x8 : 0) |
                (wrapText ? 0x10 : 0) |
                (shrinkToFit ? 0x20 : 0) |
                (flagBit6 ? 0x40 : 0) |
                (flagBit7 ? 0x80 : 0));

        boolean written = false;
        written = CurrencySymbols.writeCharSecond(writer, horizontalAlign);
        written = written && CurrencySymbols.writeCharSecond(writer, masked);
        written = written && CurrencySymbols.writeCharSecond(writer, borderTop);
        written = written && CurrencySymbols.writeCharSecond(writer, fillPattern);
        written = written && CurrencySymbols.writeCharSecond(writer, borderDiagonal);
        written = written && CurrencySymbols.writeByte(writer, indent);
        written = written && CurrencySymbols.writeByte(writer, rotation);
        written = written && CurrencySymbols.writeByte(writer, flags);
        written = written && CurrencySymbols.writeByte(writer, (byte)0); // unused byte
        written = written && border.writeTo(writer);
        return written;
    }

    @Override
    public final RecordNode newInstance() {
        return new StyleRecord4();
    }

    // Copies all fields and deep-copies the owned border string.
    @Override
    public final void attach(RecordNode src) {
        super.attach(src);
        StyleRecord4 other = (StyleRecord4)src;
        horizontalAlign = other.horizontalAlign;
        locked = other.locked;
        hidden = other.hidden;
        wrapText = other.wrapText;
        shrinkToFit = other.shrinkToFit;
        flagBit6 = other.flagBit6;
        flagBit7 = other.flagBit7;
        borderTop = other.borderTop;
        fillPattern = other.fillPattern;
        borderDiagonal = other.borderDiagonal;
        indent = other.indent;
        rotation = other.rotation;
        flags = other.flags;
        // The string is copied rather than shared, so each record releases its own; other.border
        // must be non-null here.
        border = (PascalString)other.border.createCopy();
    }

    @Override
    public final boolean canAttach(RecordNode src) {
        // Two records match only when every field read from the stream agrees, with the strings
        // compared through their own canAttach.
        boolean can = super.canAttach(src);
        StyleRecord4 other = (StyleRecord4)src;
        can = can && horizontalAlign == other.horizontalAlign;
        can = can && locked == other.locked;
        can = can && hidden == other.hidden;
        can = can && wrapText == other.wrapText;
        can = can && shrinkToFit == other.shrinkToFit;
        can = can && flagBit6 == other.flagBit6;
        can = can && flagBit7 == other.flagBit7;
        can = can && borderTop == other.borderTop;
        can = can && fillPattern == other.fillPattern;
        can = can && borderDiagonal == other.borderDiagonal;
        can = can && indent == other.indent;
        can = can && rotation == other.rotation;
        can = can && flags == other.flags;
        can = can && border.canAttach(other.border);
        return can;
    }
}
