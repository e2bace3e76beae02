/*
 * Holds the color-mapping round-trip record as an opaque byte block: acceptsWith copies the whole
 * declared record length out of the slice, getMode adds that length, and isEligibleWith writes the
 * same bytes back unchanged.
 */
package app.sheet;

final class ColorMappingAtom extends RecordBase {
    private byte[] data = null;
    private int dataSize = 0;

    public ColorMappingAtom() {
        super((byte) 0, (char) 0, (char) RecordType2.RT_RoundTripColorMapping12Atom.typeId);
        data = null;
        dataSize = 0;
    }

    @Override
    public final void releaseContents() {
        data = null;
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream slice, IdCounter idCounter) {
        // The payload size comes from the record header's length, so a zero length gives an empty
        // array and a zero-byte copy.
        dataSize = props.length;
        if (dataSize < 0) {
            dataSize = 0;
            data = null;
            return false;
        }
        data = new byte[dataSize];
        return CurrencySymbols.readBytesFromSlice(slice, data, 0, dataSize, true);
    }

    @Override
    public final int getMode() {
        int r = super.getMode();
        r += dataSize;
        return r;
    }

    @Override
    public final boolean isEligibleWith(BufferStream out, IdCounter idCounter) {
        return CurrencySymbols.writeBytesFromBuffer(out, data, 0, dataSize);
    }
}
