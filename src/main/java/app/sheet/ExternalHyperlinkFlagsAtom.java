/*
 * Reads one int of flags and keeps only its three lowest bits as separate booleans; writing packs
 * them back into an int at the same bit positions.
 */
package app.sheet;

final class ExternalHyperlinkFlagsAtom extends RecordBase {
    private boolean flagOne = false;
    private boolean flagTwo = false;
    private boolean flagThree = false;

    public ExternalHyperlinkFlagsAtom() {
        super((byte) 0, (char) 0, (char) RecordType2.RT_ExternalHyperlinkFlagsAtom.code);
        flagOne = false;
        flagTwo = false;
        flagThree = false;
    }

    @Override
    public final void releaseContents() {
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream data, IdCounter base) {
        int intTemp = CurrencySymbols.readInt(data);
        // Bits above bit 2 are dropped, so a read value of 0x0D (binary 1101) sets flagOne and
        // flagThree, leaves flagTwo false, and is written back as 5.
        flagOne = (intTemp & 1L) != 0;
        flagTwo = (intTemp & 2L) != 0;
        flagThree = (intTemp & 4L) != 0;
        return true;
    }

    @Override
    public final boolean isEligibleWith(BufferStream buffer, IdCounter base) {
        return CurrencySymbols.putInt(buffer, (flagOne ? 1 : 0) | (flagTwo ? 2 : 0) | (flagThree ? 4 : 0));
    }
}
