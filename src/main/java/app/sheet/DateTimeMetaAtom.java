/*
 * Record with type code RT_DateTimeMetaCharAtom that reads an int and a byte from a stream and
 * then skips three more bytes. isEligibleWith sends the same two values to the output, followed by
 * three zero bytes where the skipped ones were. getMode adds 8 to the base value.
 */
package app.sheet;

final class DateTimeMetaAtom extends RecordBase {

    private int yearField = 0;
    private byte flagField = 0;
    
    public DateTimeMetaAtom() {
        super((byte)0, '\0', (char)RecordType2.RT_DateTimeMetaCharAtom.typeCode);
        this.yearField = 0;
        this.flagField = 0;
    }
    
    @Override
    public final void dispose() {
    }
    
    @Override
    public final boolean acceptsWith(final ByteArrayStream in, final IdCounter context) {
        boolean ret = true;
        this.yearField = CurrencySymbols.readIntAlt(in);
        this.flagField = CurrencySymbols.readByte(in);
        // The three trailing bytes are read and dropped, so whatever they held comes back as zeros
        // from isEligibleWith.
        CurrencySymbols.readByte(in);
        CurrencySymbols.readByte(in);
        CurrencySymbols.readByte(in);
        return ret;
    }
    
    @Override
    public final int getMode() {
        int ret = super.getMode();
        // Adds 4, 1 and 3 to the base value, 8 in total.
        ret += 4;
        ++ret;
        ret += 3;
        return ret;
    }
    
    @Override
    public final boolean isEligibleWith(final BufferStream out, final IdCounter context) {
        boolean ret = CurrencySymbols.checkYear(out, this.yearField);
        // Each later step runs only while the previous ones returned true, so the first false
        // stops the sequence.
        ret = (ret && CurrencySymbols.checkFlag(out, this.flagField));
        ret = (ret && CurrencySymbols.checkFlag(out, (byte)0));
        ret = (ret && CurrencySymbols.checkFlag(out, (byte)0));
        ret = (ret && CurrencySymbols.checkFlag(out, (byte)0));
        return ret;
    }
}
