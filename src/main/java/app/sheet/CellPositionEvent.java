/*
 * Show or go-to event for a cell at a column and row. toString appends both after the describe()
 * prefix, e.g. ::Col=3::Row=7.
 */
package app.sheet;

public class CellPositionEvent extends ValueHolder<CellNavigationType> {
    public final int col;
    public final int row;

    public CellPositionEvent(CellNavigationType type, int col, int row) {
        super(type);

        this.col = col;
        this.row = row;
    }

    @Override
    public String toString() {
        StringBuilder res = describe();
        res.append("::Col=").append(this.col).append("::Row=").append(this.row);
        return res.toString();
    }
}
