/*
 * Reads FixedSizeRecord2's layout followed by three ints, keeping only the first as count; the
 * other two are read just to move past them, and only the parent's result is returned.
 */
package app.sheet;

public final class CountBox extends FixedSizeRecord2 {
    private int count;

    public CountBox() {
        this.count = 0;
        this.count = 0;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean read(BinaryReader reader) {
        boolean read = super.read(reader);
        this.count = CurrencySymbols.readIntSecond(reader);
        CurrencySymbols.readIntSecond(reader);
        CurrencySymbols.readIntSecond(reader);
        return read;
    }
}
