/*
 * Models a fixed-size shape style record made of six 16-bit color slots and a 32-bit flags word.
 * readRecordData fills the slots and splits the flags into line style, layout index and the bit-6
 * flag. writeData writes the slots and rebuilds the flags word from those fields, keeping the
 * other stored bits.
 */
package app.sheet;

final class ShapeStyleAtom extends RecordNode {
    private char fillColor = 0;
    private char lineColor = 0;
    private char shadowColor = 0;
    private char textColor = 0;
    private char backColor = 0;
    private char highlightColor = 0;
    private char lineStyle = 0;
    private char layoutIndex = 0;
    private boolean hasFlag64 = false;
    private int flags = 0;

    public final char createBody() {
        return fillColor;
    }

    public final void setFillColor(char color) {
        fillColor = color;
    }

    public final char getLineColor() {
        return lineColor;
    }

    public final void setLineColor(char color) {
        lineColor = color;
    }

    public final char getShadowColor() {
        return shadowColor;
    }

    public final void setShadowColor(char color) {
        shadowColor = color;
    }

    public final char getTextColor() {
        return textColor;
    }

    public final void setTextColor(char color) {
        textColor = color;
    }

    public final char getLayoutIndex() {
        return layoutIndex;
    }

    public final void setLayoutIndex(char index) {
        layoutIndex = index;
    }

    public final boolean isFlag64() {
        return hasFlag64;
    }

    public final void setFlag64(boolean value) {
        hasFlag64 = value;
    }

    public ShapeStyleAtom() {
        fillColor = 0;
        lineColor = 0;
        shadowColor = 0;
        textColor = 0;
        backColor = 0;
        highlightColor = 0;
        lineStyle = 0;
        layoutIndex = 0;
        hasFlag64 = false;
        flags = 0;
    }

    @Override
    public final void releaseFields() {
    }

    @Override
    public final boolean readRecordData(Cursor2 ref, BinaryReader reader, int size) {
        fillColor = CurrencySymbols.readCharValue(reader);
        lineColor = CurrencySymbols.readCharValue(reader);
        shadowColor = CurrencySymbols.readCharValue(reader);
        textColor = CurrencySymbols.readCharValue(reader);
        backColor = CurrencySymbols.readCharValue(reader);
        highlightColor = CurrencySymbols.readCharValue(reader);
        flags = CurrencySymbols.readIntThird(reader);
        // Bits 0 to 2 give the line style, bits 16 to 27 the layout index and bit 6 the flag; for
        // example, 0x00030045 gives line style 5, layout index 3 and the flag set.
        lineStyle = (char) (flags & 7);
        layoutIndex = (char) ((flags & 0xFFF0000) >>> 16);
        hasFlag64 = ((flags & 64) != 0);
        return true;
    }

    @Override
    public final int lengthFor(Cursor2 ref) {
        // The length is always 16, matching six 16-bit values plus one 32-bit flags word.
        return 16;
    }

    @Override
    public final boolean writeData(Cursor2 ref, AlignedReader writer) {
        boolean b = CurrencySymbols.writeCharValue(writer, fillColor);
        b = b && CurrencySymbols.writeCharValue(writer, lineColor);
        b = b && CurrencySymbols.writeCharValue(writer, shadowColor);
        b = b && CurrencySymbols.writeCharValue(writer, textColor);
        b = b && CurrencySymbols.writeCharValue(writer, backColor);
        b = b && CurrencySymbols.writeCharValue(writer, highlightColor);
        // keep the untouched bits of the stored flags and pack the edited fields back in
        int f = flags;
        // The mask clears bits 0 to 2, bit 6 and bits 16 to 27 and keeps the rest, and bit 8 is
        // then always set; so 0x00030045 that was read is written back as 0x00030145.
        f &= 0xf000ffb8;
        f |= (hasFlag64 ? 64 : 0);
        f |= lineStyle;
        f |= layoutIndex << 16;
        f |= 256;
        b = b && CurrencySymbols.writeIntSecond(writer, f);
        return b;
    }

    /**
     * Tests the raw stored word, so every bit in mask must be set; a zero mask always returns
     * true.
     */
    public final boolean hasFlags(int mask) {
        return (flags & mask) == mask;
    }

    public final void setFlags(int mask, boolean on) {
        if (on) {
            // Any of bits 0 to 2, 6, 8 or 16 to 27 set here are replaced from the typed fields
            // when writeData runs.
            flags |= mask;
        } else {
            flags &= (~mask);
        }
    }
}
