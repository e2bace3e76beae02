package app.sheet;

/**
 * One range of a cell selection: first and last column (X) and row (Y), inclusive, and what kind
 * of range it is (one cell, a block, whole rows or columns, or the whole sheet).
 */
public final class CellRangeRef extends RefCountedObject {
    public int startX = 0;
    public int startY = 0;
    public int endX = 0;
    public int endY = 0;
    public CellSelectionType kind = CellSelectionType._cst_none;

    public CellRangeRef(int startX, int startY, int endX, int endY, CellSelectionType kind) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.kind = kind;
    }
}
