/*
 * Keeps a single on/off flag from a one-byte document-flags record, taken from bit 0 and written
 * back as 0 or 1.
 */
package app.sheet;

final class DocFlagsAtom extends RecordBase {
    public boolean enabled = false;

    public DocFlagsAtom() {
        super((byte) 0, (char) 0, (char) RecordType2.RT_RoundTripDocFlags12Atom.typeId);
        enabled = false;
    }

    @Override
    public final void releaseContents() {
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream slice, IdCounter idCounter) {
        // Only bit 0 is kept: a stored byte 0x03 reads as enabled and is written back as 0x01,
        // dropping the other bits.
        enabled = (CurrencySymbols.readByteFromSlice(slice) & 1) != 0;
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
        return CurrencySymbols.writeByteToBuffer(out, (byte) (enabled ? 1 : 0));
    }
}
