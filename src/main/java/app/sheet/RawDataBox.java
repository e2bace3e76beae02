/*
 * Reads ShapeRecord2's layout and a length-prefixed byte payload; size4 adds the 4-byte length and
 * the payload.
 */
package app.sheet;

public final class RawDataBox extends ShapeRecord2 {
    private int length;
    private byte[] payload;

    public RawDataBox() {
        this.length = 0;
        this.payload = null;
        this.length = 0;
        this.payload = null;
    }

    @Override
    public final void dispose() {
        this.payload = null;
    }

    @Override
    public final boolean read(BinaryReader reader) {
        boolean read = super.read(reader);
        this.length = CurrencySymbols.readIntSecond(reader);
        // A negative length is reset to 0 and read fails at once, so size4 stays at parent + 4 and
        // no array is allocated; payload keeps its previous value.
        if (this.length < 0) {
            this.length = 0;
            return false;
        }
        this.payload = new byte[this.length];
        CurrencySymbols.readBytesChecked(reader, this.payload, 0, this.length, true);
        return read;
    }

    @Override
    public final int size4() {
        return super.size4() + 4 + this.length;
    }
}
