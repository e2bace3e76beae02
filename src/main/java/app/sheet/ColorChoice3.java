/*
 * Holds a 7-bit value and two flags packed into one integer, followed by a RangeRule. readFrom and
 * writeTo use the same bit layout, and dataLength adds the fixed 2 and 4 to the rule's own length.
 */
package app.sheet;

final class ColorChoice3 extends RecordNode {
    private char charValue;
    
    private boolean isBold;
    private boolean isItalic;
    
    private RangeRule colorRecord;
    
    public final RangeRule createBody()
    {
        return colorRecord;
    }
    
    public ColorChoice3()
    {
        charValue = (char)127;
        isBold = false;
        isItalic = false;
        colorRecord = new RangeRule();
    }
    
    @Override
	public final void onRelease()
    {
        colorRecord = null;
    }
    
    public final boolean readFrom(BinaryReader r)
    {
    	// low 7 bits hold the value, bits 7 and 8 the two flags
    	int value = CurrencySymbols.readIntValue(r);
    	charValue = (char)(value & 0x7f);
        
        // Example: 0x1C1 gives the value 0x41 with both flags set.
        isBold = ((value & 0x80) >> 7) == 1;
        isItalic = ((value & 0x100) >> 8) == 1;
        return  colorRecord.loadFrom(r);
    }
    
    @Override
	public final int dataLength()
    {
        return 2 + 4 + colorRecord.dataLength();
    }
    
    public final boolean writeTo(AlignedReader r)
    {
    	// charValue is 127 from the constructor or masked to 7 bits by readFrom, so the flag bits
    	// at 7 and 8 never overlap it.
    	int value = charValue | (isBold ? 1 : 0) << 7 | (isItalic ? 1 : 0) << 8;
    	CurrencySymbols.writeIntValue(r, value);
        return colorRecord.matches(r);
    }
}
