package app.sheet;

final class FlagsRecord extends RecordNode {

    private boolean bold = false;
    private boolean italic = false;
    private boolean underline = false;
    private boolean strike = false;
    private short widthA = 0;
    private short widthB = 0;
    
    public FlagsRecord() {
        this.bold = false;
        this.italic = false;
        this.underline = false;
        this.strike = false;
        this.widthA = 300;
        this.widthB = 300;
    }
    
    @Override
    public final void dispose() {
    }
    
    @Override
    public final boolean readRecordData(final Cursor2 ctx, final BinaryReader src, final int rdOffset) {
        final char val = CurrencySymbols.readChar(src);
        this.bold = ((val & '\u0001') != 0x0);
        this.italic = ((val & '\u0002') != 0x0);
        this.underline = ((val & '\u0004') != 0x0);
        this.strike = ((val & '\b') != 0x0);
        if (!this.italic) {
            this.widthA = CurrencySymbols.readShort(src);
        }
        else {
            this.widthB = CurrencySymbols.readShort(src);
        }
        return true;
    }
    
    @Override
    public final int lengthFor(final Cursor2 ctx) {
        return LENGTH;
    }
    
    @Override
    public final boolean writeData(final Cursor2 ctx, final AlignedReader dst) {
        char val = '\0';
        boolean ret = true;
        if (this.bold) {
            val |= '\u0001';
        }
        if (this.italic) {
            val |= '\u0002';
        }
        if (this.underline) {
            val |= '\u0004';
        }
        if (this.strike) {
            val |= '\b';
        }
        ret = CurrencySymbols.writeCharValue(dst, val);
        if (!this.italic) {
            ret = (ret && CurrencySymbols.writeShort(dst, this.widthA));
        }
        else {
            ret = (ret && CurrencySymbols.writeShort(dst, this.widthB));
        }
        return ret;
    }
    
    private static final int LENGTH = 4;
}
