/*
 * Holds one integer, read from the val attribute of a chart element through TextBuffer3.toInt.
 */
package app.sheet;

final class ChartIntValue extends ChartGroupSimple {
    public int value = 0;

    private ChartIntValue(XmlNode element) {
        super(element);
        this.value = 0;
    }

    @Override
    public final void releaseChildren() {
    }

    public static ChartIntValue parse(XmlNode element) {
        ChartIntValue node;
        TextBuffer3 text;
        ObjectHolder4 holder;
        node = new ChartIntValue(element);
        holder = new ObjectHolder4();
        element.readAttribute("val", holder);
        text = (TextBuffer3) holder.detach();
        // A missing attribute leaves value at 0 from the constructor. The text is released right
        // after conversion because only the int is kept.
        if (text != null) { node.value = text.toInt(); }
        if (text != null) {
            text.release();
        }
        return node;
    }
}
