/*
 * Builds a point-offset drawing element from an XML node by reading its x and y attributes as text
 * into two owned fields; onRelease frees and clears them.
 */
package app.sheet;

final class PointOffset
extends DrawingElement {

    private PointOffset(XmlNode _node) {
        super(_node);
        offsetX = null;
        offsetY = null;
    }

    @Override
    public final void onRelease() {
        // Fields are nulled after release, so repeated calls do nothing more.
        if (offsetX != null) {
            offsetX.release();
            offsetX = null;
        }
        if (offsetY != null) {
            offsetY.release();
            offsetY = null;
        }
    }

    public static PointOffset parse(XmlNode xmlNode) {
        PointOffset localPointOffset = new PointOffset(xmlNode);
        ObjectHolder4 localHolder4 = new ObjectHolder4();
        // takeText hands the x text to offsetX before the same holder receives the y attribute.
        // The holder is released once both are taken.
        xmlNode.readAttribute("x", localHolder4);
        localPointOffset.offsetX = localHolder4.takeText();
        xmlNode.readAttribute("y", localHolder4);
        localPointOffset.offsetY = localHolder4.takeText();
        localHolder4.release();
        return localPointOffset;
    }

    private TextBuffer3 offsetX;

    private TextBuffer3 offsetY;
}
