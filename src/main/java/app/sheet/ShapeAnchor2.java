/*
 * Anchors a shape at a cell. The column and row markers become integer indexes through
 * ChartPartConverter.toInt, the two offsets are converted with EmuUnits.toInches, and the anchor
 * node is passed to ShapeBase4.
 */
package app.sheet;

final class ShapeAnchor2 extends ShapeBase4
{
  
    public int column = 0;
    
    public int row = 0;

    public double offsetX = 0.0D;

    public double offsetY = 0.0D;

    public ShapeAnchor2(ColumnIndex columnIndex, ColumnOffset columnOffset, RowMarker rowMarker, RowOffsetMarker rowOffset, XmlNode anchor) 
    {
        super(anchor);
        
        this.column = ChartPartConverter.toInt(columnIndex.categoryRef);
        this.row = ChartPartConverter.toInt(rowMarker.categoryRef);
        this.offsetX = EmuUnits.toInches(columnOffset.categoryRef);
        this.offsetY = EmuUnits.toInches(rowOffset.categoryRef);
    }
    
    @Override
    public final void dispose()
    {
    }

}
