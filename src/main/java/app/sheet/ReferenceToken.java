/*
 * Stores a single cell reference: a sheet, whether it is bound to that sheet, a row and a column
 * each with an absolute flag, and a relative flag. getRowFor and getColFor turn the stored numbers
 * into a position, adding the context's row or column for relative axes and wrapping at the file
 * format's limits. A reference becomes invalid when built with a coordinate of ~0 or through
 * invalidate, and subclasses rewrite it with setArea and setCoords.
 */
package app.sheet;

public class ReferenceToken extends Expression
{
    private boolean valid = false;
    private Sheet2 area = null;
    private boolean bounded = false;
    private int row = 0;
    private int col = 0;
    private boolean rowAbsolute = false;
    private boolean colAbsolute = false;
    protected boolean relative = false;
    
    public ReferenceToken(RefCountedObject owner, Sheet2 sheet, boolean bounded, int col, int row,
                          boolean colAbsolute, boolean rowAbsolute, boolean relative)
    {
        super(owner);
        // A coordinate of ~0, that is -1, marks a reference with no target.
        valid = (row != ~0) && (col != ~0);
        this.area = sheet;
        this.bounded = bounded;
        this.row = row;
        this.col = col;
        this.colAbsolute = colAbsolute;
        this.rowAbsolute = rowAbsolute;
        this.relative = relative;
    }
    
    public ReferenceToken(RefCountedObject owner, ReferenceToken other)
    {
        super(owner, other);
        valid = other != null ? other.valid : false;
        area = other != null ? other.area : null;
        bounded = other != null ? other.bounded : false;
        // Copying from null yields an invalid reference with both coordinates at ~0.
        row = other != null ? other.row : ~0;
        col = other != null ? other.col : ~0;
        colAbsolute = other != null ? other.colAbsolute : false;
        rowAbsolute = other != null ? other.rowAbsolute : false;
        relative = other != null ? other.relative : false;
    }
    
    @Override
    public final boolean isVolatile()
    {
        // Every reference is reported as volatile.
        return true;
    }
    
    public final boolean isValid()
    {
        return valid;
    }
    
    public final Sheet2 getArea()
    {
        return area;
    }
    
    public final boolean isBounded()
    {
        return bounded;
    }
    
    public int getRowFor(EvalContext ctx)
    {
        int r = row;
        // The offset is added only when the row is not absolute, the reference is relative and the
        // context carries a workbook; otherwise the stored row is returned unchanged.
        if (!rowAbsolute && relative && ctx != null && ctx.reference != null && ctx.reference.workbook != null)
        {
            // Relative rows wrap around at the row limit of the file format
            int limit = (ctx.reference.workbook.getIndex() == 6) ? 0x10000 : 0x100000;
            // Example: stored row 5, context row 65535, workbook index 6 gives (5 + 65535) % 65536
            // = 4.
            r = (r + ctx.row) % limit;
        }
        return r;
    }
    
    public int getColFor(EvalContext ctx)
    {
        int c = col;
        if (!colAbsolute && relative && ctx != null && ctx.reference != null && ctx.reference.workbook != null)
        {
            // Relative columns wrap around at the column limit of the file format
            int limit = (ctx.reference.workbook.getIndex() == 6) ? 256 : 16384;
            // Example: stored column 10, context column 250, workbook index 6 gives (10 + 250) %
            // 256 = 4; under the 16384 limit it is 260.
            c = (c + ctx.column) % limit;
        }
        return c;
    }
    
    public final int getRawRow()
    {
        return row;
    }
    
    public final int getRawCol()
    {
        return col;
    }
    
    public final boolean isRowAbsolute()
    {
        return rowAbsolute;
    }
    
    public final boolean isColAbsolute()
    {
        return colAbsolute;
    }
    
    /**
     * A single cell's top and bottom are both its row, and its left and right are both its column,
     * so range-style callers see a 1 by 1 area.
     */
    public int topIndex(EvalContext ctx)
    {
        return getRowFor(ctx);
    }
    
    public int bottomIndex(EvalContext ctx)
    {
        return getRowFor(ctx);
    }
    
    public int leftIndex(EvalContext ctx)
    {
        return getColFor(ctx);
    }
    
    public int rightIndex(EvalContext ctx)
    {
        return getColFor(ctx);
    }
    
    public final void invalidate(boolean justDirty)
    {
        // Only the valid flag is cleared; the sheet and coordinates are kept, and no method of
        // this class sets the flag back.
        valid = false;
    }
    
    public final void setArea(Sheet2 sheet, boolean boundedFlag)
    {
        this.area = sheet;
        this.bounded = boundedFlag;
    }
    
    public final void setCoords(int col, int row, boolean colAbs, boolean rowAbs)
    {
        this.col = col;
        this.row = row;
        this.colAbsolute = colAbs;
        this.rowAbsolute = rowAbs;
    }
}
