/*
 * Reads an extent element's cx and cy attributes as text into width and height, using one scratch
 * holder that is released before returning. It takes no parse context because no children are
 * visited.
 */
package app.sheet;

final class Extent extends DrawingObjectBase {

    public TextBuffer3 width;

    public TextBuffer3 height;

    private Extent(XmlNode node) {
        super(node);

        width = null;
        height = null;
    }

    @Override
    public final void releaseFields() {
        if (null != width) {
            width.release();
            width = null;
        }
        if (null != height) {
            height.release();
            height = null;
        }
    }

    public static Extent parse(XmlNode node) {
        Extent extent = new Extent(node);
        ObjectHolder4 tmp = new ObjectHolder4();

        node.readAttribute("cx", tmp);
        extent.width = tmp.takeText();

        node.readAttribute("cy", tmp);
        extent.height = tmp.takeText();

        tmp.release();

        return extent;
    }

}
