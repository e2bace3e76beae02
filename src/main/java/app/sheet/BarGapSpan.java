/*
 * Reads the val attribute of a chart element and releases that text before returning. The node
 * holds only the element given to the base constructor and no parsed value.
 */
package app.sheet;

final class BarGapSpan extends ChartGroupSimple {
    private BarGapSpan(XmlNode element) {
        super(element);
    }

    @Override
    public final void releaseChildren() {
    }

    public static BarGapSpan parse(XmlNode element) {
        BarGapSpan node;
        TextBuffer3 value;
        ObjectHolder4 holder;
        node = new BarGapSpan(element);
        holder = new ObjectHolder4();
        element.readAttribute("val", holder);
        value = (TextBuffer3) holder.detach();
        if (!CurrencySymbols.isSameTextAsString(value, "gap")) {
            CurrencySymbols.isSameTextAsString(value, "span");// result unused
        }
        // The text is released on every path, so nothing from it outlives parse.
        if (value != null) {
            value.release();
        }
        return node;
    }
}
