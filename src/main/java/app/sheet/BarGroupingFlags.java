/*
 * Maps the val attribute of a bar grouping element onto three booleans, clustered, stackedFlag and
 * percentFlag. parse collects the result in locals, copies them into the node and then releases
 * the attribute text.
 */
package app.sheet;

final class BarGroupingFlags extends ChartGroupSimple {
    public boolean clustered = false;
    public boolean stackedFlag = false;
    public boolean percentFlag = false;

    private BarGroupingFlags(XmlNode element) {
        super(element);
        this.clustered = false;
        this.stackedFlag = false;
        this.percentFlag = false;
    }

    @Override
    public final void releaseChildren() {
    }

    public static BarGroupingFlags parse(XmlNode element) {
        BarGroupingFlags flags;
        TextBuffer3 value;
        ObjectHolder4 holder;
        var isClustered = false;
        var isStacked = false;
        var isPercent = false;
        flags = new BarGroupingFlags(element);
        holder = new ObjectHolder4();
        element.readAttribute("val", holder);
        value = (TextBuffer3) holder.detach();
        // Example: val percentStacked sets stackedFlag and percentFlag true and leaves clustered
        // false. stacked sets only stackedFlag. A value matching none of the three names leaves
        // all three false.
        if (CurrencySymbols.isSameTextAsString(value, "clustered")) {
            isClustered = true;
        } else if (CurrencySymbols.isSameTextAsString(value, "percentStacked")) {
            isStacked = true;
            isPercent = true;
        } else if (CurrencySymbols.isSameTextAsString(value, "stacked")) {
            isStacked = true;
        }
        flags.clustered = isClustered;
        flags.stackedFlag = isStacked;
        flags.percentFlag = isPercent;
        if (value != null) {
            value.release();
        }
        return flags;
    }
}
