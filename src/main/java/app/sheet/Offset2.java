/*
 * Reads the x and y attributes of an element into two text buffers through one reused holder,
 * which is released afterward; dispose releases whichever buffers are set.
 */
package app.sheet;

final class Offset2 extends DrawingObjectBase {

    public TextBuffer3 offsetX = null;
    public TextBuffer3 offsetY = null;

    private Offset2(XmlNode xml) {
        super(xml);
        offsetX = null;
        offsetY = null;
    }

    @Override
    public final void dispose() {
        if (offsetX != null) {
            offsetX.release();
            offsetX = null;
        }
        if (offsetY != null) {
            offsetY.release();
            offsetY = null;
        }
        return;
    }

    public static Offset2 parse(XmlNode element) {
        XmlNode xml = element;
        Offset2 offset = new Offset2(xml);
        ObjectHolder4 holder = new ObjectHolder4();

        // The same holder serves both reads. Its text is taken right after each read, before the
        // next readAttribute reuses the holder.
        element.readAttribute("x", holder);
        offset.offsetX = holder.takeText();

        element.readAttribute("y", holder);
        offset.offsetY = holder.takeText();

        holder.release();
        return offset;
    }
}
