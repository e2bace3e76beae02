/*
 * Reads ChordRecord's layout plus one int that is read and discarded, and adds its 4 bytes to
 * size4.
 */
package app.sheet;

public final class FlagBox extends ChordRecord {
    @Override
    public final void dispose() {
    }

    @Override
    public final boolean read(BinaryReader reader) {
        boolean read = super.read(reader);
        CurrencySymbols.readIntSecond(reader);
        return read;
    }

    @Override
    public final int size4() {
        return super.size4() + 4;
    }
}
