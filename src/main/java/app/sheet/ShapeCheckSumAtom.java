/*
 * Round-trips a shape checksum record that holds two 32-bit checksums followed by any number of
 * extra bytes; the extra bytes are kept raw and passed back out after the checksums.
 */
package app.sheet;

final class ShapeCheckSumAtom extends RecordBase {
    private int checkSumA = 0;
    private int checkSumB = 0;
    private int extraSize = 0;
    private byte[] extraData = null;

    public ShapeCheckSumAtom() {
        super((byte) 0, (char) 0, (char) RecordType2.RT_RoundTripShapeCheckSumForCL12Atom.typeId);
        checkSumA = 0;
        checkSumB = 0;
        extraSize = 0;
        extraData = null;
    }

    @Override
    public final void releaseContents() {
        extraData = null;
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream slice, IdCounter idCounter) {
        checkSumA = CurrencySymbols.readIntFromSlice(slice);
        checkSumB = CurrencySymbols.readIntFromSlice(slice);
        // whatever follows the two checksums is kept as raw bytes
        extraSize = props.length - 4 - 4;
        if (extraSize > 0) {
            extraData = new byte[extraSize];
            slice.readBytes(extraData, 0, extraSize);
        }
        return true;
    }

    @Override
    public final int getMode() {
        int r = super.getMode();
        r += 4;
        r += 4;
        // The extra block is counted in the size so that the written length matches the length
        // that was read.
        r += extraSize;
        return r;
    }

    @Override
    public final boolean isEligibleWith(BufferStream out, IdCounter idCounter) {
        boolean b = CurrencySymbols.writeIntToBuffer(out, checkSumA);
        b = b && CurrencySymbols.writeIntToBuffer(out, checkSumB);
        if (extraSize > 0) {
            out.readBytes(extraData, 0, extraSize);
        }
        return b;
    }
}
