/*
 * Insert or delete event for rows or columns. toString appends the orientation, which starts as
 * ROW.
 */
package app.sheet;

public class DimensionEvent extends ValueHolder<EditAction> {

    private Orientation orientation = Orientation.ROW;
    public DimensionEvent(EditAction type) {
        super(type);
    }

    @Override
    public String toString() {
        StringBuilder res = describe();
        res.append("::Type=").append(this.orientation.toString());
        return res.toString();
    }
}
