/*
 * Carries a content-master id record laid out as a 32-bit master id, a 16-bit flags value and two
 * unused bytes; acceptsWith reads them in that order and isEligibleWith writes the same layout,
 * filling the unused bytes with a zero char.
 */
package app.sheet;

final class ContentMasterIdAtom extends RecordBase {
    public int masterId = 0;
    public char flags = 0;

    public ContentMasterIdAtom() {
        super((byte) 0, (char) 0, (char) RecordType2.RT_RoundTripContentMasterId12Atom.typeId);
        masterId = 0;
        flags = 0;
    }

    @Override
    public final void releaseContents() {
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream slice, IdCounter idCounter) {
        masterId = CurrencySymbols.readIntFromSlice(slice);
        flags = CurrencySymbols.readCharFromSlice(slice);
        // two unused bytes follow
        slice.skipBytes(2);
        return true;
    }

    @Override
    public final int getMode() {
        int r = super.getMode();
        r += 4;
        // The two unused bytes are still counted, so the payload stays at 8 bytes and matches the
        // zero char written after the flags.
        r += 2;
        r += 2;
        return r;
    }

    @Override
    public final boolean isEligibleWith(BufferStream out, IdCounter idCounter) {
        boolean r = CurrencySymbols.writeIntToBuffer(out, masterId);
        r = r && CurrencySymbols.writeCharToBuffer(out, flags);
        r = r && CurrencySymbols.writeCharToBuffer(out, (char) 0);
        return r;
    }
}
