/*
 * Reads the val attribute of a chart element through ChartPartConverter.isTrue and then releases
 * the text. The node keeps only its element.
 */
package app.sheet;

final class ChartEnabledFlag extends ChartGroupSimple {
    private ChartEnabledFlag(XmlNode element) {
        super(element);
    }

    @Override
    public final void releaseChildren() {
    }

    public static ChartEnabledFlag parse(XmlNode element) {
        ChartEnabledFlag flag;
        TextBuffer3 value;
        ObjectHolder4 holder;
        flag = new ChartEnabledFlag(element);
        holder = new ObjectHolder4();
        element.readAttribute("val", holder);
        value = (TextBuffer3) holder.detach();
        ChartPartConverter.isTrue(value);
        // The null check covers a detach that returned no text.
        if (value != null) {
            value.release();
        }
        return flag;
    }
}
