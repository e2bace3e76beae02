/*
 * Sort request naming the axis, the direction and the region, plus an integer selection value
 * stored unchanged. toString skips the null parts.
 */
package app.sheet;

public class SortEvent extends ValueHolder<SortEventType> {
    public final SortAxis axis;
    public final SortDirection direction;
    public final SelectionRange region;
    public final int selection;

    public SortEvent(SortEventType type, SortAxis orientation, boolean ascending, SelectionRange range, int includeStart4Data) {
        super(type);

        this.axis = orientation;
        // The boolean becomes an enum: true gives ASCENDING and false gives DESCENDING, so
        // direction is never null.
        this.direction = (ascending) ? SortDirection.ASCENDING : SortDirection.DESCENDING;

        this.region = range;
        this.selection = includeStart4Data;
    }

    @Override
    public String toString() {
        StringBuilder res = describe();

        if (axis != null) { res.append("::type=").append(this.axis); }
        if (direction != null) { res.append("::direction=").append(this.direction); }

        // The region is wrapped in braces, e.g. ::region={...}, and is left out when null.
        if (region != null) {
            res.append("::region={").append(this.region).append("}");
        }

        // The selection value is always appended, even when it is zero.
        res.append("::selection=").append(this.selection);

        return res.toString();
    }
}
