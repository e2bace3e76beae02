/*
 * Turns the val attribute of a chart element into the boolean deleted, using whatever
 * ChartPartConverter.isTrue returns for the attribute text.
 */
package app.sheet;

final class AxisDeleteFlag extends ChartGroupSimple {
    public boolean deleted = false;

    private AxisDeleteFlag(XmlNode element) {
        super(element);
        this.deleted = false;
    }

    @Override
    public final void releaseChildren() {
    }

    public static AxisDeleteFlag parse(XmlNode element) {
        AxisDeleteFlag flag;
        TextBuffer3 value;
        ObjectHolder4 holder;
        flag = new AxisDeleteFlag(element);
        holder = new ObjectHolder4();
        element.readAttribute("val", holder);
        value = (TextBuffer3) holder.detach();
        flag.deleted = ChartPartConverter.isTrue(value);
        // The detached text is released here once the flag is computed, because the node keeps
        // only the boolean.
        if (value != null) {
            value.release();
        }
        return flag;
    }
}
