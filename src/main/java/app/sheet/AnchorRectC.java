/*
 * Anchor rectangle whose end coordinates are ByteCharRecord values kept in a code field, and whose
 * dataLength is 6 instead of 8. Reading and writing both go startX, startY, endX, endY through
 * each part's own readFrom and writeTo, and writing stops at the first failure. acceptEdit copies
 * the four values into holders, lets RangeMatcher2 test and shift them, and copies the shifted
 * values back only when advanceQuad succeeds.
 */
package app.sheet;

final class AnchorRectC extends RecordNode
{
    public CharRecord3 startX = null;
    public CharRecord3 startY = null;
    public ByteCharRecord endX = null;
    public ByteCharRecord endY = null;
    
    @Override
    public final void dispose()
    {
        if (this.startX != null)
        {
            this.startX.release();
            this.startX = null;
        }
        if (this.startY != null)
        {
            this.startY.release();
            this.startY = null;
        }
        if (this.endX != null)
        {
            this.endX.release();
            this.endX = null;
        }
        if (this.endY != null)
        {
            this.endY.release();
            this.endY = null;
        }
    }
    
    public AnchorRectC()
    {
        this.startX = new CharRecord3();
        this.startY = new CharRecord3();
        this.endX = new ByteCharRecord();
        this.endY = new ByteCharRecord();
    }
    
    public final boolean readFrom(BinaryReader reader)
    {
        boolean result = true;
        this.startX.readFrom(reader);
        this.startY.readFrom(reader);
        this.endX.readFrom(reader);
        this.endY.readFrom(reader);
        return result;
    }
    
    @Override
    public final int dataLength()
    {
        return 6;
    }
    
    public final boolean writeTo(AlignedReader wb)
    {
        boolean result = this.startX.writeTo(wb);
        result = result && this.startY.writeTo(wb);
        result = result && this.endX.writeTo(wb);
        result = result && this.endY.writeTo(wb);
        return result;
    }
    
    @Override
    public final boolean acceptEdit(RangeMatcher2 matcher)
    {
        boolean result = true;
        CharHolder sx = new CharHolder(this.startX.value);
        CharHolder sy = new CharHolder(this.startY.value);
        // The end codes are wrapped in CharHolder objects so all four coordinates go through the
        // same matcher calls.
        CharHolder ex = new CharHolder(this.endX.code);
        CharHolder ey = new CharHolder(this.endY.code);
        // Returns false, leaving the values untouched, when the matcher already contains the
        // rectangle; otherwise returns true, whether or not the shift was applied.
        if (!matcher.containsRect(ex.value, sx.value, ey.value, sy.value))
        {
            if (matcher.advanceQuad(ex, sx, ey, sy))
            {
                this.startX.value = sx.value;
                this.endX.code = ex.value;
                this.startY.value = sy.value;
                this.endY.code = ey.value;
            }
        }
        else
        {
            result = false;
        }
        return result;
    }
}
