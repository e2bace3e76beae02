package app.sheet;

/**
 * Short header of a future record (FrtHeaderOld of the BIFF8 format): the record type and a
 * 2-byte flag word (bit 0 fFrtRef, bit 1 fFrtAlert). 4 bytes in all.
 */
final class CodedCell extends RecordNode {
    private char code = 0;
    private char flags = 0;

    public CodedCell() {
    }

    public final void setCode(char code) {
        this.code = code;
    }

    public final boolean readFrom(BinaryReader reader) {
        this.code = CurrencySymbols.readCharValue(reader);
        this.flags = CurrencySymbols.readCharValue(reader);
        return true;
    }

    @Override
    public final int dataLength() {
        return 4;
    }

    /**
     * Writes the header: type and flags.
     */
    public final boolean checkMatch(AlignedReader writer) {
        return CurrencySymbols.writeCharValue(writer, this.code) && CurrencySymbols.writeCharValue(writer, this.flags);
    }
}
