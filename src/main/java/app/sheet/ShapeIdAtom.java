/*
 * Holds the 32-bit shape id of the shape-id round-trip record; it is read and written as one int
 * and counted as 4 payload bytes on top of the base size in getMode.
 */
package app.sheet;

final class ShapeIdAtom extends RecordBase {
    public int shapeId = 0;

    public ShapeIdAtom() {
        super((byte) 0, (char) 0, (char) RecordType2.RT_RoundTripShapeId12Atom.typeId);
        shapeId = 0;
    }

    @Override
    public final void releaseContents() {
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream slice, IdCounter idCounter) {
        shapeId = CurrencySymbols.readIntFromSlice(slice);
        return true;
    }

    @Override
    public final int getMode() {
        int r = super.getMode();
        r += 4;
        return r;
    }

    @Override
    public final boolean isEligibleWith(BufferStream out, IdCounter idCounter) {
        return CurrencySymbols.writeIntToBuffer(out, shapeId);
    }
}
