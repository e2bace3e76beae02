/*
 * Moves cell entries to account for deleted rows. Rows above firstRow keep their position, and
 * rows in the deleted band [firstRow, firstRow + rowCount) are never handed to visitAt. Rows below
 * the band move up by rowCount. For example, with firstRow 4 and rowCount 2, row 3 stays, rows 4
 * and 5 drop out, and row 7 becomes row 5.
 */
package app.sheet;

final class RowDeleteShiftVisitor extends IndexVisitorBase {
    private int firstRow = 0;
    private int rowCount = 0;

    public RowDeleteShiftVisitor(ObjectMap tree ,
    int firstRow ,
    int rowCount) {
        super(tree);
        this.firstRow = firstRow;
        this.rowCount = rowCount;
    }

    @Override
    public final void visit(long key ,
    RefCountedObject value) {
        CellFormat2 cell = (CellFormat2) value;
        int col = (int) (key & 0xFFFF);
        int row = (int) (key >> 16);
        // The key keeps the column in its low 16 bits and the row above them.
        if( row < this.firstRow) {
            this.visitAt(col ,
                    row ,
                    cell);
        } else {
            if( row >= (this.firstRow + this.rowCount)) {
                this.visitAt(col ,
                        row - this.rowCount ,
                        cell);
            }
        }
    }
}
