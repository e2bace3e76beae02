/*
 * Reads the integer val attribute of a chart element into value.
 */
package app.sheet;

final class HoleSize extends ChartGroupSimple {
    public int value = 0;

    private HoleSize(XmlNode element) {
        super(element);
        this.value = 0;
    }

    @Override
    public final void releaseChildren() {
    }

    public static HoleSize parse(XmlNode element) {
        HoleSize node;
        TextBuffer3 text;
        ObjectHolder4 holder;
        node = new HoleSize(element);
        holder = new ObjectHolder4();
        element.readAttribute("val", holder);
        text = (TextBuffer3) holder.detach();
        // Unlike the constructor's 0, a missing attribute yields 10 here. Present text is
        // converted by toInt and then released.
        node.value = text != null ? text.toInt() : 10;
        if (text != null) {
            text.release();
        }
        return node;
    }
}
