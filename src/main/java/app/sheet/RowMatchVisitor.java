/*
 * For each visited map entry in one row, this rebinds the CellFormat2 value to the cell that
 * findCell returns at the same position. The key keeps the column in its low 16 bits and the row
 * above them.
 */
package app.sheet;

final class RowMatchVisitor extends EntryVisitor {
    private Sheet2 sheet = null;
    private int row = 0;

    public RowMatchVisitor(Sheet2 sheet ,
    int row) {
        this.sheet = sheet;
        this.row = row;
    }

    @Override
    public final void visit(long key ,
    RefCountedObject value) {
        int nextCol = (int) (key & 0xFFFF);
        int nextRow = (int) (key >> 16);
        if( nextRow == this.row) {
            CellFormat2 cell = (CellFormat2) value;
            cell.setCell(this.sheet.findCell(nextCol ,
                    nextRow));
        }
    }
}
