/*
 * Like PaddedDataBox, but two ints are consumed first and are counted within value, so the payload
 * holds value - 8 bytes.
 */
package app.sheet;

public final class PaddedDataBox8 extends IntRecord {
    private byte[] payload = null;

    public PaddedDataBox8() {
        this.payload = null;
    }

    @Override
    public final void dispose() {
        this.payload = null;
    }

    @Override
    public final boolean read(BinaryReader reader) {
        boolean read = super.read(reader);
        CurrencySymbols.readIntSecond(reader);
        CurrencySymbols.readIntSecond(reader);
        this.payload = new byte[(this.value - 8)];
        CurrencySymbols.readBytesChecked(reader, this.payload, 0, this.value - 8, true);
        // skip to the next 4-byte boundary
        int i = 4 - (this.value % 4);
        if (i != 4) {
            reader.seek((long) (reader.getPosition() + i));
        }
        return read;
    }

    @Override
    public final int size4() {
        return super.size4() + (((this.value >> 2) + 1) << 2);
    }
}
