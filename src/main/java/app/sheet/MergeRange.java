package app.sheet;

/**
 * One block of merged cells of a sheet: its first cell (row, column) and how many rows and
 * columns it reaches past that cell, so that the block ends at row + rowSpan and
 * column + columnSpan.
 */
public final class MergeRange extends RefCountedObject {
    public int row = 0;
    public int column = 0;
    public int rowSpan = 0;
    public int columnSpan = 0;

    public MergeRange(int row, int column, int rowSpan, int columnSpan) {
        this.row = row;
        this.column = column;
        this.rowSpan = rowSpan;
        this.columnSpan = columnSpan;
    }
}
