/*
 * Holds a one-byte placeholder kind for the new-placeholder-id round-trip record, read as an
 * unsigned byte and written back as the kind's value cast to a byte.
 */
package app.sheet;

final class NewPlaceholderIdAtom extends RecordBase {
    private PlaceholderType2 placeholderType = PlaceholderType2.PT_None;

    public NewPlaceholderIdAtom() {
        super((byte) 0, (char) 0, (char) RecordType2.RT_RoundTripNewPlaceholderId12Atom.typeId);
        placeholderType = PlaceholderType2.PT_None;
    }

    @Override
    public final void releaseContents() {
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream slice, IdCounter idCounter) {
        // Because of the unsigned read, bytes 128 to 255 are looked up as positive values.
        placeholderType = PlaceholderType2.fromValue(CurrencySymbols.readByteFromSlice(slice) & 0xff);
        return true;
    }

    @Override
    public final int getMode() {
        int r = super.getMode();
        r++;
        return r;
    }

    @Override
    public final boolean isEligibleWith(BufferStream out, IdCounter idCounter) {
        return CurrencySymbols.writeByteToBuffer(out, (byte) placeholderType.value);
    }
}
