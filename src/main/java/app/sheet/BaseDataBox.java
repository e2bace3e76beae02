/*
 * Extends IntRecord's read by consuming and discarding two further ints; EmptyBox, ItemListBox,
 * ShortPayloadBox and TextBox build on this layout.
 */
package app.sheet;

public class BaseDataBox extends IntRecord {
    @Override
    public void dispose() {
    }

    @Override
    public boolean read(BinaryReader reader) {
        boolean read = super.read(reader);
        CurrencySymbols.readIntSecond(reader);
        CurrencySymbols.readIntThird(reader);
        return read;
    }

    @Override
    public int size4() {
        return super.size4() + 4;
    }
}
