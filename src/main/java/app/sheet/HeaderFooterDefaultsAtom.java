/*
 * Unpacks a one-byte header/footer defaults record into four visibility flags and packs them back
 * into the same bit positions when writing.
 */
package app.sheet;

final class HeaderFooterDefaultsAtom extends RecordBase {
    private boolean dateVisible = false;
    private boolean headerVisible = false;
    private boolean footerVisible = false;
    private boolean slideNumberVisible = false;

    public HeaderFooterDefaultsAtom() {
        super((byte) 0, (char) 0, (char) RecordType2.RT_RoundTripHeaderFooterDefaults12Atom.typeId);
        dateVisible = false;
        headerVisible = false;
        footerVisible = false;
        slideNumberVisible = false;
    }

    @Override
    public final void releaseContents() {
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream slice, IdCounter idCounter) {
        int value = CurrencySymbols.readByteFromSlice(slice);
        // Bits 0 to 3 map to date, header, footer and slide number; for example 0x05 sets date and
        // footer visible and leaves header and slide number hidden.
        dateVisible = (value & 1) != 0;
        headerVisible = (value & (1 << 1)) != 0;
        footerVisible = (value & (1 << 2)) != 0;
        slideNumberVisible = (value & (1 << 3)) != 0;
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
        // Bits 4 to 7 of the byte that was read are not stored, so they are written back as zero.
        int value = (dateVisible ? 1 : 0) | (headerVisible ? (1 << 1) : 0) | (footerVisible ? (1 << 2) : 0) | (slideNumberVisible ? (1 << 3) : 0);
        return CurrencySymbols.writeByteToBuffer(out, (byte) value);
    }
}
