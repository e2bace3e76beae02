/*
 * Holds twelve independent FrameSlot references, named for positions around a frame plus previous,
 * next and overflow slots. Each starts null and changes only through its own setter or through m.
 * The table does not build, link or validate slots itself: setters store the given reference as
 * is, and getters return it, possibly null.
 */
package app.sheet;

final class FrameSlotTable extends RefCountedObject
{
    
    public FrameSlotTable()
    {
        
    }
    
    /**
     * Nulls all twelve references without calling anything on the slots, so any slot a caller
     * still holds keeps its own fields.
     */
    @Override
    public final void m()
    {
        this.header             = null;
        this.footer             = null;
        this.leftEdge           = null;
        this.rightEdge          = null;
        this.topEdge            = null;
        this.bottomEdge         = null;
        this.centerSlot      = null;
        this.startSlot       = null;
        this.endSlot         = null;
        this.prevSlot       = null;
        this.nextSlot         = null;
        this.overflowSlot   = null;
    }
    
    public final FrameSlot getHeader()
    {
        return this.header;
    }
    /**
     * Overwrites any earlier header reference; the previous slot is neither cleared nor released
     * here, and nothing stops the same slot from being stored under several positions.
     */
    public final void setHeader(FrameSlot value)
    {
        this.header = value;
    }
    
    public final FrameSlot getFooter()
    {
        return this.footer;
    }
    public final void setFooter(FrameSlot value)
    {
        this.footer = value;
    }
    
    public final FrameSlot getLeftEdge()
    {
        return this.leftEdge;
    }
    public final void setLeftEdge(FrameSlot value)
    {
        this.leftEdge = value;
    }
    
    public final FrameSlot getRightEdge()
    {
        return this.rightEdge;
    }
    public final void setRightEdge(FrameSlot value)
    {
        this.rightEdge = value;
    }
    
    public final FrameSlot getTopEdge()
    {
        return this.topEdge;
    }
    public final void setTopEdge(FrameSlot value)
    {
        this.topEdge = value;
    }
    
    public final FrameSlot getBottomEdge()
    {
        return this.bottomEdge;
    }
    public final void setBottomEdge(FrameSlot value)
    {
        this.bottomEdge = value;
    }
    
    public final FrameSlot getCenterSlot()
    {
        return this.centerSlot;
    }
    public final void setCenterSlot(FrameSlot value)
    {
        this.centerSlot = value;
    }
    
    public final FrameSlot getStartSlot()
    {
        return this.startSlot;
    }
    public final void setStartSlot(FrameSlot value)
    {
        this.startSlot = value;
    }
    
    public final FrameSlot getEndSlot()
    {
        return this.endSlot;
    }
    public final void setEndSlot(FrameSlot value)
    {
        this.endSlot = value;
    }
    
    public final FrameSlot getPrevSlot()
    {
        return this.prevSlot;
    }
    public final void setPrevSlot(FrameSlot value)
    {
        this.prevSlot = value;
    }
    
    public final FrameSlot getNextSlot()
    {
        return this.nextSlot;
    }
    /**
     * Setting nextSlot does not touch prevSlot; the table keeps no link between the two.
     */
    public final void setNextSlot(FrameSlot value)
    {
        this.nextSlot = value;
    }
    
    public final FrameSlot getOverflowSlot()
    {
        return this.overflowSlot;
    }
    public final void setOverflowSlot(FrameSlot value)
    {
        this.overflowSlot = value;
    }
    
    /**
     * All twelve default to null, so a getter called before its setter returns null and callers
     * must test for it.
     */
    private FrameSlot header = null;
    private FrameSlot footer = null;
    private FrameSlot leftEdge = null;
    private FrameSlot rightEdge = null;
    private FrameSlot topEdge = null;
    private FrameSlot bottomEdge = null;
    private FrameSlot centerSlot = null;
    private FrameSlot startSlot = null;
    private FrameSlot endSlot = null;
    private FrameSlot prevSlot = null;
    private FrameSlot nextSlot = null;
    private FrameSlot overflowSlot = null;
}
