package app.sheet;

/**
 * One range of a cell selection: first and last column (left, right) and row (top, bottom),
 * inclusive, and what kind of range it is (one cell, a block, whole rows or columns, or the whole
 * sheet).
 */
public final class CellRangeRef extends RefCountedObject {
    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;
    public CellSelectionType kind = CellSelectionType._cst_none;

    public CellRangeRef(int left, int top, int right, int bottom, CellSelectionType kind) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.kind = kind;
    }
}
