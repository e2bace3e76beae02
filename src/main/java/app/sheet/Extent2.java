/*
 * Records a node's size as two text buffers, width from cx and height from cy; the numbers are not
 * parsed here, and releaseFields frees both.
 */
package app.sheet;

public final class Extent2 extends DrawingElement {
    public TextBuffer3 width;
    public TextBuffer3 height;

    private Extent2(XmlNode node) {
        super(node);
        this.width = null;
        this.height = null;
    }

    @Override
    public final void releaseFields() {
        if (width != null) {
            width.release();
            width = null;
        }
        if (height != null) {
            height.release();
            height = null;
        }
    }

    public static Extent2 parseExtent(XmlNode node) {
        Extent2 extent = new Extent2(node);

        ObjectHolder4 charDataHolder = new ObjectHolder4();
        node.readAttribute("cx", charDataHolder);
        // takeText runs right after each read so the holder carries only the current attribute
        // into its field.
        extent.width = charDataHolder.takeText();
        node.readAttribute("cy", charDataHolder);
        extent.height = charDataHolder.takeText();
        charDataHolder.release();
        return extent;
    }
}
