/*
 * Moves cell entries to account for inserted rows. Rows above pivotRow are handed to visitAt
 * unchanged, and every row at or below it moves down by shiftCount. For example, with pivotRow 4
 * and shiftCount 3, row 3 stays and row 4 becomes row 7.
 */
package app.sheet;

final class RowInsertShiftVisitor extends IndexVisitorBase {
    private int pivotRow = 0;
    private int shiftCount = 0;

    public RowInsertShiftVisitor(ObjectMap tree ,
    int pivotRow ,
    int shiftCount) {
        super(tree);
        this.pivotRow = pivotRow;
        this.shiftCount = shiftCount;
    }

    @Override
    public final void visit(long key ,
    RefCountedObject value) {
        CellFormat2 cell = (CellFormat2) value;
        int col = (int) (key & 0xFFFF);
        int row = (int) (key >> 16);
        // The pivot row itself is not below pivotRow, so it takes the shift too.
        if( row < this.pivotRow) {
            this.visitAt(col ,
                    row ,
                    cell);
        } else {
            this.visitAt(col ,
                    row + this.shiftCount ,
                    cell);
        }
    }
}
