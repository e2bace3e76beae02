/*
 * Holds three char values and one RK-encoded number, and moves them through a binary record.
 * readRecordData fills the chars in order and then the number, and writeData writes them back in
 * the same order. lengthFor reports a fixed ten-byte body. The entry owns its RkNumber, which the
 * constructor creates and onRelease releases.
 */
package app.sheet;

final class ColorStyleEntry extends CharTriple {
    public RkNumber number = null;

    public @Override void onRelease() {
        if (number != null) {
            number.release();
            number = null;
        }
    }

    public ColorStyleEntry() {
        number = new RkNumber();
    }

    public void set(char first, char second, char third, RkNumber value) {
        setFirst(first);
        setSecond(second);
        setThird(third);
        // copyFrom copies only the encoded int, so later changes to the argument do not reach this
        // entry.
        this.number.copyFrom(value);
    }

    public @Override boolean readRecordData(Cursor2 mstream, BinaryReader bytes, int count) {
        setFirst(CurrencySymbols.readCharValue(bytes));
        setSecond(CurrencySymbols.readCharValue(bytes));
        setThird(CurrencySymbols.readCharValue(bytes));
        number.read(bytes);
        return true;
    }

    public @Override int lengthFor(Cursor2 c) {
        // The length is constant whatever the cursor, so it must stay in step with the fields that
        // writeData emits.
        return 10;
    }

    public @Override boolean writeData(Cursor2 c, AlignedReader bytes) {
        return CurrencySymbols.writeCharValue(bytes, getFirst())
            && CurrencySymbols.writeCharValue(bytes, getSecond())
            && CurrencySymbols.writeCharValue(bytes, getThird())
            && number.write(bytes);
    }
}
