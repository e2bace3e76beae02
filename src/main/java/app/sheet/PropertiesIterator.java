/*
 * Yields the FrameFormats that apply to one table cell, one per call. The cell's own format comes
 * first, then each slot's properties from the list filled by Timeline.applyBorders, then the
 * primary-shape formats of the frames reached through the inherited frame walk. Null entries are
 * skipped, and null is returned once all three sources are spent.
 */
package app.sheet;

final class PropertiesIterator extends FrameIterator
{
    
    /**
     * Releases each collected slot and then the list, and nulls the field so a second call finds
     * nothing to free.
     */
    @Override
    public final void m()
    {
        CurrencySymbols.releaseAll(this.items);
        if(this.items != null)
        {
            this.items.release();
            this.items = null;
        }
    }
    
    public PropertiesIterator(Timeline table, int row, int column)
    {
        super( table.model );
        
        this.started     = false;
        this.index  = 0;
        this.properties  = table.getCell(row, column, true).getFormat();
        
        this.items = CurrencySymbols.newEmptyList();
        table.applyBorders(row, column, this.items);
    }
    
    public final FrameFormat nextProperties()
    {
        FrameFormat props = null;

        if(!this.started)
        {
            this.started = true;
            props        = this.properties;
        }
        
        while((props == null) && (this.index < CurrencySymbols.sizeOf(this.items)))
        {
            FrameSlot slot = (FrameSlot) CurrencySymbols.itemAtRaw(this.items, this.index++);
            props          = slot.getProperties();
        }
        
        TextFrame frame;
        while((props == null) && ((frame = super.nextFrame()) != null))
        {
            ChartFormat shape;
            if((shape = frame.getPrimary()) != null)
            {
                props = shape.getFrameFormat();
            }
        }
        return props;
    }
    
    private boolean started = false;
    private FrameFormat properties = null;
    private ObjectList items = null;
    private int index = 0;
}
