/*
 * Holds the 32-bit id of the original main master from its round-trip record; the int is read from
 * the slice, written back unchanged, and counted as 4 payload bytes on top of the base size in
 * getMode.
 */
package app.sheet;

final class OriginalMainMasterIdAtom extends RecordBase {
    public int masterId = 0;

    public OriginalMainMasterIdAtom() {
        super((byte) 0, (char) 0, (char) RecordType2.RT_RoundTripOriginalMainMasterId12Atom.typeId);
        masterId = 0;
    }
    @Override
    public final void releaseContents() {
    }
    @Override
    public final boolean acceptsWith(ByteArrayStream slice, IdCounter idCounter) {
        masterId = CurrencySymbols.readIntFromSlice(slice);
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
        return CurrencySymbols.writeIntToBuffer(out, masterId);
    }
}
