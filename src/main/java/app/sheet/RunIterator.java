/*
 * Looks up paragraph formats for a run that starts in a table cell. Each call returns the next
 * slot paragraph format from the list Timeline.applyBorders fills for that cell, then the cell's
 * base paragraph properties once, then null. When start is null or has no table, the list stays
 * empty and only the fallback step can run.
 */
package app.sheet;

final class RunIterator extends DeferredLookup
{
    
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
    
    
    public RunIterator(RangeStyleSource range, boolean fromRange, TableCell3 start)
    {
        super(range, fromRange);
        
        this.start = start;
        this.done  = false;
        this.items = CurrencySymbols.newEmptyList();
        this.index = 0;
        
        if(start != null)
        {
            Timeline timeline = start.getTable();
            if(timeline != null)
            {
                TableCell3 cell = start;
                int        rownum = cell.getRowIndex();
                
                timeline.applyBorders(rownum, cell.column, this.items);
            }
        }
    }
    
    /**
     * index persists between calls, so each call resumes after the slot that produced the previous
     * result; done makes the fallback happen at most once, even when it yields null.
     */
    public ParagraphProperties4 resolve()
    {
        ParagraphProperties4 format = null;
        
        // the first slot that carries a paragraph format wins
        while(this.index < CurrencySymbols.sizeOf(this.items))
        {
            FrameSlot slot = (FrameSlot) CurrencySymbols.itemAtRaw(this.items, this.index++);
            if((format = slot.getParagraphFormat()) != null)
            {
                return format;
            }
        }
        
        //
        // otherwise fall back once to the start cell's own format
        //
        if((format == null) && (!this.done))
        {
            this.done   = true;
            format      = (this.start == null)
                        ? null
                        : this.start.getBaseParagraphProperties();
        }
        return format;
    }
    
    private TableCell3 start = null;
    private boolean done  = false;
    private ObjectList items = null;
    private int index = 0;
}
