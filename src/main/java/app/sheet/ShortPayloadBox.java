/*
 * Reads BaseDataBox's layout, two char values and two ints that are all discarded, then a
 * length-prefixed payload that is padded to a 4-byte boundary.
 */
package app.sheet;

public final class ShortPayloadBox extends BaseDataBox {
    private int length = 0;
    private byte[] payload = null;

    public ShortPayloadBox() {
        this.length = 0;
        this.payload = null;
    }

    @Override
    public final void dispose() {
        this.payload = null;
    }

    @Override
    public final boolean read(BinaryReader reader) {
        boolean ok;
        boolean headerRead = super.read(reader);
        CurrencySymbols.readCharValue(reader);
        CurrencySymbols.readCharValue(reader);
        CurrencySymbols.readIntThird(reader);
        CurrencySymbols.readIntThird(reader);
        this.length = CurrencySymbols.readIntSecond(reader);
        // A negative length becomes 0 and marks the read as failed, so an empty array is allocated
        // and no bytes are read; the padding step then sees length 0 and skips nothing.
        if (this.length < 0) {
            this.length = 0;
            headerRead = false;
        }
        this.payload = new byte[this.length];
        if (headerRead) {
            ok = CurrencySymbols.readBytesChecked(reader, this.payload, 0, this.length, true);
        } else {
            ok = false;
        }
        // skip to the next 4-byte boundary
        int i = 4 - (this.length % 4);
        if (i != 4) {
            reader.seek((long) (reader.getPosition() + i));
        }
        return ok;
    }

    @Override
    public final int size4() {
        // 2 + 2 + 4 + 4 + 4 covers the two chars, the two discarded ints and the length; the
        // payload is rounded up to whole words, so 5 becomes 8.
        return super.size4() + 2 + 2 + 4 + 4 + 4 + (((this.length + 3) >> 2) << 2);
    }
}
