/*
 * Maps the val attribute of a chart grouping element to two booleans, stacked and percentStacked.
 */
package app.sheet;

final class StackingFlags extends ChartGroupSimple {
    public boolean stacked = false;
    public boolean percentStacked = false;

    private StackingFlags(XmlNode element) {
        super(element);
        this.stacked = false;
        this.percentStacked = false;
    }

    @Override
    public final void releaseChildren() {
    }

    public static StackingFlags parse(XmlNode element) {
        StackingFlags flags;
        TextBuffer3 value;
        ObjectHolder4 holder;
        flags = new StackingFlags(element);
        holder = new ObjectHolder4();
        element.readAttribute("val", holder);
        value = (TextBuffer3) holder.detach();
        // The flags never both turn true: val percentStacked sets only percentStacked, and stacked
        // sets only stacked. Any other value leaves both false from the constructor.
        if (CurrencySymbols.isSameTextAsString(value, "percentStacked")) {
            flags.percentStacked = true;
        } else if (CurrencySymbols.isSameTextAsString(value, "stacked")) {
            flags.stacked = true;
        }
        if (value != null) {
            value.release();
        }
        return flags;
    }
}
