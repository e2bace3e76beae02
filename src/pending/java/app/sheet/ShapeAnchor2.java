package app.sheet;

final class ShapeAnchor2 extends ShapeBase4
{
  
    public int column = 0;
    
    public int row = 0;

    public double offsetX = 0.0D;

    public double offsetY = 0.0D;

    /**
     * The cell position becomes plain ints. The offsets are converted from EMUs to inches before
     * they are stored.
     */
    public ShapeAnchor2(ColumnIndex columnIndex, RowMarker rowMarker, ColumnOffset columnOffset, RowOffsetMarker rowOffset, XmlNode anchor) 
    {
        super(anchor);
        
        this.column = ChartPartConverter.toInt(columnIndex.x);
        this.row = ChartPartConverter.toInt(rowMarker.x);
        this.offsetX = EmuUnits.toInches(columnOffset.x);
        this.offsetY = EmuUnits.toInches(rowOffset.x);
    }
    
    @Override
    public final void dispose()
    {
    }

}
