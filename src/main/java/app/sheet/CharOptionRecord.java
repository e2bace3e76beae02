/*
 * Record node holding one char value that is '\b' until readRecordData replaces it. lengthFor
 * reports a fixed 2, and writeData sends the stored value to the output.
 */
package app.sheet;

final class CharOptionRecord extends RecordNode {
    private char charValue = '\0';
    
    public CharOptionRecord() {
        this.charValue = '\b';
    }
    
    @Override
    public final void dispose() {
    }
    
    @Override
    public final boolean readRecordData(final Cursor2 ctx, final BinaryReader src, final int rdOffset) {
        final char val = CurrencySymbols.readCharValue(src);
        this.charValue = val;
        // Always reports success; ctx and rdOffset are not used.
        return true;
    }
    
    @Override
    public final int lengthFor(final Cursor2 ctx) {
        return LENGTH;
    }
    
    @Override
    public final boolean writeData(final Cursor2 ctx, final AlignedReader dst) {
        boolean ret = false;
        final char val = this.charValue;
        ret = CurrencySymbols.writeCharSecond(dst, val);
        return ret;
    }
    
    private static final int LENGTH = 2;
}
