package app.sheet;

/**
 * The record body is three char values followed by one double.
 */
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
        this.setFirst(ListUtil.readCharValue(binaryReader));
        this.setSecond(ListUtil.readCharValue(binaryReader));
        this.setThird(ListUtil.readCharValue(binaryReader));
        this.value = ListUtil.readDouble(binaryReader);
        return true;
    }
    
    @Override
    public final int lengthFor(final Cursor2 cursor2) {
        // 14 = three 2-byte chars (6) plus one 8-byte double.
        return 14;
    }
    
    @Override
    public final boolean writeData(final Cursor2 cursor2, final AlignedReader alignedReader) {
        boolean writeDouble;
        // Fields are written in the order readRecordData reads them. Writing stops at the first
        // failed write, leaving the double unwritten.
        if (ListUtil.writeCharValue(alignedReader, this.getFirst()) && ListUtil.writeCharValue(alignedReader, this.getSecond()) && ListUtil.writeCharValue(alignedReader, this.getThird())) {
            writeDouble = ListUtil.writeDouble(alignedReader, this.value);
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
