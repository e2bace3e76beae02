/*
 * Holds a record of type RT_ProgBinaryTag whose content is one ProgTagSelector. Reading, length
 * and the later stream step each pass through to that selector, and length and that stream step
 * also add in the base record's own share.
 */
package app.sheet;

final class BinaryTagRecord2 extends RecordBase {
    public ProgTagSelector selector = null;
    
    public BinaryTagRecord2()
    {
        super((byte)0, (char)0, (char)RecordType2.RT_ProgBinaryTag.value);
        selector = new ProgTagSelector();
    }
    
    @Override
	public final void onRelease()
    {
        // Set to null after release, so a second release does nothing.
        if (selector != null) {
            selector.release();
            selector = null;
        }
    }
    
    @Override
	public final boolean acceptsWith(ByteArrayStream c, IdCounter ids)
    {
        return selector.canApply(c, ids);
    }
    
    @Override
	public final int getMode()
    {
        int len = super.getMode();
        len += selector.getMode();
        return len;
    }
    
    @Override
	public final boolean isEligibleWith(BufferStream stream, IdCounter ids)
    {
        boolean res = super.isEligibleWith(stream, ids);
        // The selector runs only when the base step succeeded, so a failure stops at the first
        // part.
        res = res && selector.rejectsWith(stream, ids);
        return res;
    }
}
