/*
 * Reads IntRecord's layout, then value bytes of payload, then skips any padding up to the next
 * 4-byte boundary.
 */
package app.sheet;

public final class PaddedDataBox extends IntRecord {
    private byte[] payload = null;

    public PaddedDataBox() {
        this.payload = null;
    }

    @Override
    public final void dispose() {
        this.payload = null;
    }

    @Override
    public final boolean read(BinaryReader reader) {
        boolean read = super.read(reader);
        this.payload = new byte[this.value];
        CurrencySymbols.readBytesChecked(reader, this.payload, 0, this.value, true);
        // skip to the next 4-byte boundary
        int i = 4 - (this.value % 4);
        if (i != 4) {
            reader.seek((long) (reader.getPosition() + i));
        }
        return read;
    }

    @Override
    public final int size4() {
        // (value >> 2) + 1 words of 4 bytes; for example, value 5 gives 2 words, which is 8 bytes.
        return super.size4() + (((this.value >> 2) + 1) << 2);
    }
}
