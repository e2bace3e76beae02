/*
 * Reads the integer val attribute of a chart element into angle.
 */
package app.sheet;

final class FirstSliceAngle extends ChartGroupSimple {
    public int angle = 0;

    private FirstSliceAngle(XmlNode element) {
        super(element);
        this.angle = 0;
    }

    @Override
    public final void releaseChildren() {
    }

    public static FirstSliceAngle parse(XmlNode element) {
        FirstSliceAngle node;
        TextBuffer3 text;
        ObjectHolder4 holder;
        node = new FirstSliceAngle(element);
        holder = new ObjectHolder4();
        element.readAttribute("val", holder);
        text = (TextBuffer3) holder.detach();
        // Absent text gives 0, the same as the constructor default. Otherwise toInt converts the
        // text, which is then released because only the number is kept.
        node.angle = text != null ? text.toInt() : 0;
        if (text != null) {
            text.release();
        }
        return node;
    }
}
