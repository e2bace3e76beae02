/*
 * For each visited map entry in one column, this rebinds the CellFormat2 value to the cell that
 * findCell returns at the same position. The key keeps the column in its low 16 bits and the row
 * above them, so key 0x30005 is column 5, row 3.
 */
package app.sheet;

final class ColumnMatchVisitor extends EntryVisitor {
    private Sheet2 sheet = null;
    private int column = 0;

    public ColumnMatchVisitor(Sheet2 sheet ,
    int column) {
        this.sheet = sheet;
        this.column = column;
    }

    @Override
    public final void visit(long key ,
    RefCountedObject value) {
        int nextCol = (int) (key & 0xFFFF);
        int nextRow = (int) (key >> 16);
        if( nextCol == this.column) {
            CellFormat2 cell = (CellFormat2) value;
            cell.setCell(this.sheet.findCell(nextCol ,
                    nextRow));
        }
    }
}
