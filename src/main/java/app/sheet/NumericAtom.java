/*
 * Record holding three char values and a double: readRecordData reads them in that order,
 * writeData writes them in the same order, and createBody returns the double. lengthFor returns a
 * fixed 14 for any cursor.
 */
package app.sheet;

final class NumericAtom extends CharTriple
{
    private double value;
    
    public NumericAtom() {
        this.value = 0.0;
    }
    
    @Override
    public final void dispose() {
    }
    
    public final double createBody() {
        return this.value;
    }
    
    @Override
    public final boolean readRecordData(final Cursor2 cursor2, final BinaryReader binaryReader, final int n) {
        this.setFirst(CurrencySymbols.readCharValue(binaryReader));
        this.setSecond(CurrencySymbols.readCharValue(binaryReader));
        this.setThird(CurrencySymbols.readCharValue(binaryReader));
        this.value = CurrencySymbols.readDouble(binaryReader);
        // Returns true whatever the reads yielded.
        return true;
    }
    
    @Override
    public final int lengthFor(final Cursor2 cursor2) {
        return 14;
    }
    
    @Override
    public final boolean writeData(final Cursor2 cursor2, final AlignedReader alignedReader) {
        boolean writeDouble;
        // The && chain stops at the first failed char write, so the double is not written and the
        // method returns false.
        if (CurrencySymbols.writeCharValue(alignedReader, this.getFirst()) && CurrencySymbols.writeCharValue(alignedReader, this.getSecond()) && CurrencySymbols.writeCharValue(alignedReader, this.getThird())) {
            writeDouble = CurrencySymbols.writeDouble(alignedReader, this.value);
        }
        else {
            writeDouble = false;
        }
        return writeDouble;
    }
    
    public final void setValue(final double value) {
        this.value = value;
    }
}
