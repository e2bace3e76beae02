/*
 * Holds a list of ProgTagRecord children for a record of type RT_ProgTags. acceptsWith reads
 * children until the bytes consumed reach the header's length. getMode adds each child's value to
 * the base's, and isEligibleWith runs the base step and then each child in list order.
 */
package app.sheet;

final class ProgTagsContainer extends RecordBase {
    public ObjectList children14 = null;
    
    public ProgTagsContainer()
    {
        super((byte)0, (char)0, (char)RecordType2.RT_ProgTags.value);
        children14 = CurrencySymbols.newEmptyList();
    }
    
    @Override
	public final void onRelease()
    {
        CurrencySymbols.releaseAll(children14);
        if (children14 != null) {
            children14.release();
            children14 = null;
        }
    }
    
    @Override
	public final boolean acceptsWith(ByteArrayStream c, IdCounter ids)
    {
        boolean res = true;
        int curpos = c.position;
        
        // The loop stops when props.length bytes have been used or a child fails, and a length of
        // zero reads no children.
        while (c.position - curpos < props.length && res) {
            ProgTagRecord pt = new ProgTagRecord();
            res = res && pt.canApply(c, ids);
            // The child is added even when its read failed, so release still reaches it.
            CurrencySymbols.addItem(children14, pt, false);
        }
        
        
        return res;
    }
    
    @Override
	public final int getMode()
    {
        int len = super.getMode();
        
        int count = CurrencySymbols.sizeOrZero(children14);
        for (int i = 0; i < count; i++) {
            ProgTagRecord rec = (ProgTagRecord)CurrencySymbols.itemAtRaw(children14, i);
            len += rec.getMode();
        }
        
        return len;
    }
    
    @Override
	public final boolean isEligibleWith(BufferStream stream, IdCounter ids)
    {
        boolean res = super.isEligibleWith(stream, ids);
        int count = CurrencySymbols.sizeOrZero(children14);
        for (int i = 0; i < count; i++) {
            ProgTagRecord rec = (ProgTagRecord)CurrencySymbols.itemAtRaw(children14, i);
            // Once one part fails, the short-circuit skips the later children.
            res = res && rec.rejectsWith(stream, ids);
        }
        
        return res;
    }
    
}
