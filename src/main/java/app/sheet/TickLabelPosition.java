/*
 * Reads the val attribute of a tick label position element and releases it before returning. The
 * node holds only the element passed to the base constructor.
 */
package app.sheet;

final class TickLabelPosition extends ChartGroupSimple {
    private TickLabelPosition(XmlNode element) {
        super(element);
    }

    @Override
    public final void releaseChildren() {
    }

    public static TickLabelPosition parse(XmlNode element) {
        TickLabelPosition node;
        TextBuffer3 value;
        ObjectHolder4 holder;
        node = new TickLabelPosition(element);
        holder = new ObjectHolder4();
        element.readAttribute("val", holder);
        value = (TextBuffer3) holder.detach();
        if (!CurrencySymbols.isSameTextAsString(value, "l")) {
            CurrencySymbols.isSameTextAsString(value, "r");// result unused
        }
        // Release is skipped when detach produced no text.
        if (value != null) {
            value.release();
        }
        return node;
    }
}
