/*
 * Formula event tied to a selection region, optionally with an offset and length and a relative
 * flag. toString lists only the parts that are present.
 */
package app.sheet;

import android.text.TextUtils;

public class FormulaRange extends ValueHolder<EventType> {

    public final Integer offset;    // optional
    public final Integer length;    // optional
    public final boolean relative;

    public final SelectionRange region;
    public final String formula;

    public FormulaRange(EventType type, SelectionRange region, String formula) {
        // Short form with no offset or length, and relative set to false.
        this(type, region, formula, null, null, false);
    }

    public FormulaRange(EventType type, SelectionRange region, String formula, Integer offset, Integer length, boolean relative) {
        super(type);

        this.region = region;
        this.formula = formula;
        this.offset = offset;
        this.length = length;
        this.relative = relative;
    }

    @Override
    public String toString() {
        StringBuilder res = describe();

        // A null or empty formula is left out of the string.
        if (!TextUtils.isEmpty(this.formula)) {
            res.append("::formula=").append(this.formula);
        }

        // The region is always appended and prints as null when absent. Offset and length appear
        // only when set. The relative flag is not shown.
        res.append("::region=").append(this.region);
        if (this.offset != null) { res.append("::offset=").append(this.offset); }
        if (this.length != null) { res.append("::length=").append(this.length); }
        return res.toString();
    }
}
