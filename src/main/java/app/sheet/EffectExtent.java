/*
 * Keeps the four edges of an effect-extent node as text from its b, l, r and t attributes.
 * parseEffectExtent reads only attributes, never children, and releaseFields frees and nulls
 * whichever buffers were set.
 */
package app.sheet;

final class EffectExtent extends DrawingElement {
    private TextBuffer3 bottomEdge;
    private TextBuffer3 leftEdge;
    private TextBuffer3 rightEdge;
    private TextBuffer3 topEdge;

    private EffectExtent(XmlNode node) {
        super(node);
        this.bottomEdge = null;
        this.leftEdge = null;
        this.rightEdge = null;
        this.topEdge = null;
    }

    @Override
    public final void releaseFields() {
        if (bottomEdge != null) {
            bottomEdge.release();
            bottomEdge = null;
        }
        if (leftEdge != null) {
            leftEdge.release();
            leftEdge = null;
        }
        if (rightEdge != null) {
            rightEdge.release();
            rightEdge = null;
        }
        if (topEdge != null) {
            topEdge.release();
            topEdge = null;
        }
    }

    public static EffectExtent parseEffectExtent(XmlNode node) {
        EffectExtent extent = new EffectExtent(node);
        ObjectHolder4 charDataHolder = new ObjectHolder4();
        // b, l, r and t fill bottom, left, right and top in that order; each read is taken into
        // its field before the holder is reused for the next.
        node.readAttribute("b", charDataHolder);
        extent.bottomEdge = charDataHolder.takeText();
        node.readAttribute("l", charDataHolder);
        extent.leftEdge = charDataHolder.takeText();
        node.readAttribute("r", charDataHolder);
        extent.rightEdge = charDataHolder.takeText();
        node.readAttribute("t", charDataHolder);
        extent.topEdge = charDataHolder.takeText();
        charDataHolder.release();
        return extent;
    }
}
