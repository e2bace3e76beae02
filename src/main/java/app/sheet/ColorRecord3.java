/*
 * Reads and writes a record made of a RangeRecord3, an integer type and a character code, plus a
 * ColorChoice3 only when the type is 40. readRecordData creates or drops that choice to match the
 * type it has just read, and lengthFor and writeData include the choice under the same test.
 * getColorRgb pulls an RGB value out of the choice's RangeRule when its color index maps to
 * xclrRGB.
 */
package app.sheet;

final class ColorRecord3 extends RecordNode {
    private RangeRecord3 rangeRecord = new RangeRecord3();
    private int type;
    private char charCode;
    private ColorChoice3 colorChoice;
    
    public ColorRecord3()
    {
    	// These defaults stand until readRecordData overwrites them, and with type 20 no color
    	// choice is written.
    	rangeRecord.code = '\u0862';
        type = 20;
        charCode = (char)127;
        colorChoice = null;
    }
    
    @Override
	public final void onRelease()
    {
        rangeRecord = null;
        colorChoice = null;
    }
    
    @Override
	public final boolean readRecordData(Cursor2 r, BinaryReader c, int v)
    {
        boolean result = rangeRecord.readFrom(c);
        type = CurrencySymbols.readIntValue(c);
        charCode = (char)CurrencySymbols.readIntValue(c);
        
        // type 40 carries an extra color choice
        if (type == 40) {
            // An existing choice is reused across reads rather than replaced.
            if (colorChoice == null)
                colorChoice = new ColorChoice3();
            
            // The choice is not read when the range record failed, so reading stops at the failed
            // part.
            if (result) {
                result = colorChoice.readFrom(c);
            } else
                result = false;
                
        } else {
            // Any choice left from an earlier type-40 read is discarded.
            colorChoice = null;
        }
        
        return result;
    }
    
    @Override
	public final int lengthFor(Cursor2 c)
    {
    	// The fixed part is the range record's length plus 4 and 2 for the two fields read after
    	// it.
    	int length = rangeRecord.dataLength() + 4 + 2;
    	if (type == 40) {
            length += colorChoice.dataLength();
        }
        
        return length;
    }
    
    @Override
	public final boolean writeData(Cursor2 stream, AlignedReader c)
    {
        boolean result = rangeRecord.checkMatch(c);
        result = result && CurrencySymbols.writeIntValue(c, type);
        result = result && CurrencySymbols.writeIntValue(c, charCode);
        if (type == 40) {
            result = result && colorChoice.writeTo(c);
        }
        
        return result;
    }
    
    public final int getColorRgb()
    {
        // -256 (0xFFFFFF00) is returned unless the type is 40, a rule is present and the rule's
        // color index maps to xclrRGB.
        int rbg = -256;
        
        if (type == 40 && colorChoice != null && colorChoice.createBody() != null) {
        	RangeRule colorRec = colorChoice.createBody();
            
            switch (ColorType.fromCode(colorRec.getColorIndex())) {
                case xclrRGB:
                	IntHolder value = new IntHolder();
                    colorRec.applyColor(value);
                    rbg = value.value;
                    break;
            }
            
        }
        
        return rbg;
    }
    
}
