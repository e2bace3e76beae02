/*
 * Stores the number carried in a chart element's val attribute as the int field value.
 */
package app.sheet;

final class IntValueNode extends ChartGroupSimple {
    public int value = 0;

    private IntValueNode(XmlNode element) {
        super(element);
        this.value = 0;
    }

    @Override
    public final void releaseChildren() {
    }

    public static IntValueNode parse(XmlNode element) {
        IntValueNode node;
        TextBuffer3 text;
        ObjectHolder4 holder;
        node = new IntValueNode(element);
        holder = new ObjectHolder4();
        element.readAttribute("val", holder);
        text = (TextBuffer3) holder.detach();
        // Conversion runs only when text was detached, so a missing attribute gives 0. The buffer
        // is then released because nothing else here refers to it.
        if (text != null) { node.value = text.toInt(); }
        if (text != null) {
            text.release();
        }
        return node;
    }
}
