/*
 * Reads the tag name through a RangeMatcher3 that shares this header. It then picks the child
 * record by comparing that name with three fixed strings, falling back to ChainedRecord4. The
 * matcher and the decoded name are released before returning, and the result is the matcher's read
 * result.
 */
package app.sheet;

final class ProgTagSelector extends WrapperRecord {
    public ProgTagSelector()
    {
        super();
    }
    
    @Override
	public final boolean matches(ByteArrayStream c, ShapeTable colorContext)
    {
        RangeMatcher3 progBinRec = new RangeMatcher3();
        progBinRec.setHeader(props);
        boolean res = progBinRec.acceptsWith(c, colorContext);
        // the tag name is stored as UTF-16, limit counts characters
        TextBuffer3 id = CurrencySymbols.decodeBytes(progBinRec.primary.chars, 0, progBinRec.primary.length << 1, StringEncoding.NSUnicodeStringEncoding);
        
        if (CurrencySymbols.isSameTextAsString(id, "___PPT9"))
            child = new HeadersFootersContainer2();
        else if (CurrencySymbols.isSameTextAsString(id, "___PPT10"))
            child = new TrailingDataContainer();
        else if (CurrencySymbols.isSameTextAsString(id, "___PPT11"))
            child = new StyleTextPropContainer();
        else
            child = new ChainedRecord4();
        
        // The child is chosen even when the read failed.
        progBinRec.release();
        if (id != null)
            id.release();
        return res;
    }
}
