/*
 * Reads PaletteEntryRecord's layout and two discarded ints, then a length and a padding count, and
 * reads length + padding bytes as one payload; size4 adds 16 bytes for the four ints plus the
 * payload.
 */
package app.sheet;

public final class LengthPayloadBox extends PaletteEntryRecord {
    private int length;
    private int padding;
    private byte[] payload;

    public LengthPayloadBox() {
        this.length = 0;
        this.padding = 0;
        this.payload = null;
        this.length = 0;
        this.padding = 0;
        this.payload = null;
    }

    @Override
    public final void dispose() {
        this.payload = null;
    }

    @Override
    public final boolean read(BinaryReader reader) {
        boolean read = super.read(reader);
        CurrencySymbols.readIntThird(reader);
        CurrencySymbols.readIntThird(reader);
        this.length = CurrencySymbols.readIntSecond(reader);
        this.padding = CurrencySymbols.readIntSecond(reader);
        // The padding bytes are kept in the payload with the data, so the reader ends just after
        // them; for example, length 6 and padding 2 read 8 bytes.
        this.payload = new byte[(this.length + this.padding)];
        CurrencySymbols.readBytesChecked(reader, this.payload, 0, this.length + this.padding, true);
        return read;
    }

    @Override
    public final int size4() {
        return super.size4() + 4 + 4 + 4 + 4 + (this.length + this.padding);
    }
}
