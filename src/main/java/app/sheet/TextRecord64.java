/*
 * Serializes a record that holds one int and a fixed 64-char text field. getMode adds 4 bytes for
 * the int and 128 for the text to the base size, so each char counts as two bytes.
 */
package app.sheet;

final class TextRecord64 extends RecordBase {
    private int value = 0;
    private char[] text = null;

    public TextRecord64() {
        super((byte) 0, (char) 0, (char) RecordType2.RT_RtfDateTimeMetaCharAtom.recordId);
        value = 0;
        text = new char[64];
    }

    public @Override void onRelease() {
        text = null;
    }

    public @Override boolean acceptsWith(ByteArrayStream c, IdCounter eg) {
        value = CurrencySymbols.readIntFromStream(c);
        // Exactly 64 chars are read into the preallocated array, however long the text is.
        CurrencySymbols.readCharsFromStream(c, text, 64);
        return true;
    }

    public @Override int getMode() {
        int m = super.getMode();
        m += 4;
        m += 128;
        return m;
    }

    public @Override boolean isEligibleWith(BufferStream c, IdCounter eg) {
        return CurrencySymbols.writeIntToBuffer(c, value)
            && CurrencySymbols.writeCharsTo(c, text, 0, 64);
    }
}
