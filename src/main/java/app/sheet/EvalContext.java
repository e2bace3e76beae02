/*
 * Carries the cell position a formula is evaluated at, plus a separate offset that getRowOffset
 * and getColumnOffset add to it. It also records where an error was seen. setPosition and shift
 * move the position, while the offset stays as set.
 */
package app.sheet;

public final class EvalContext extends RefCountedObject {
    public Sheet2 reference = null;
    public int column = 0;
    public int row = 0;
    public boolean hasError = false;
    public int errorRow = 0;
    public int errorColumn = 0;
    private int offsetColumn = 0;
    private int offsetRow = 0;
    
    /**
     * Offsets start at zero, so the offset getters return the position itself.
     */
    public EvalContext(Sheet2 reference, int row, int column) {
        this.reference = reference;
        this.column = column;
        this.row = row;
        hasError = false;
        errorRow = 0;
        errorColumn = 0;
        offsetRow = 0;
        offsetColumn = 0;
        
    }
    
    public EvalContext(Sheet2 reference, int row, int column, int offsetRow, int offsetColumn) {
        this.reference = reference;
        this.column = column;
        this.row = row;
        hasError = false;
        errorRow = 0;
        errorColumn = 0;
        this.offsetRow = offsetRow;
        this.offsetColumn = offsetColumn;
        
    }
    
    @Override
    public final void dispose() {
        
    }
    
    public final void setPosition(int row, int column) {
        this.column = column;
        this.row = row;
    }
    
    /**
     * Moves the position by deltaRow rows and deltaColumn columns.
     */
    public final void shift(int deltaRow, int deltaColumn) {
        this.row += deltaRow;
        this.column += deltaColumn;
    }
    
    public final void setOffset(int offsetRow, int offsetColumn) {
        this.offsetRow = offsetRow;
        this.offsetColumn = offsetColumn;
    }
    
    /**
     * Example: row 5 with offsetRow 2 gives 7.
     */
    public final int getRowOffset() {
        return (this.row + this.offsetRow);
    }
    
    public final int getColumnOffset() {
        return (this.column + this.offsetColumn);
    }
    
    /**
     * Each call overwrites the stored error position. hasError stays true, since nothing here
     * resets it.
     */
    public final void markError(int row, int column) {
        this.hasError = true;
        this.errorRow = row;
        this.errorColumn = column;
    }
    
}
