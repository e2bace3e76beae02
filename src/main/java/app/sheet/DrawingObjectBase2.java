/*
 * Shared base for the anchored and inline drawing records: it holds the four edge-distance texts
 * and the frame-properties, doc-properties, effect-extent, extent and graphic records, which
 * subclass parsers fill through these public fields. releaseFields frees each one that is set.
 */
package app.sheet;

class DrawingObjectBase2 extends DrawingElement {
    /**
     * Kept as raw attribute text; no number is parsed here.
     */
    public TextBuffer3 distBottom;
    public TextBuffer3 distLeft;
    public TextBuffer3 distRight;
    public TextBuffer3 distTop;
    public GraphicFrameProps graphicFrameProps;
    public DocProperties docProperties;
    public EffectExtent effectExtent;
    public Extent2 extent;

    public EffectList graphic;

    public DrawingObjectBase2(XmlNode attrs) {
        super(attrs);
        this.distBottom = null;
        this.distLeft = null;
        this.distRight = null;
        this.distTop = null;
        this.graphicFrameProps = null;
        this.docProperties = null;
        this.effectExtent = null;
        this.extent = null;
        this.graphic = null;
    }

    @Override
    public void releaseFields() {
        // The null checks let this run on a partly parsed object, and nulling each field means a
        // second call frees nothing twice.
        if (distBottom != null) {
            distBottom.release();
            distBottom = null;
        }

        if (distLeft != null) {
            distLeft.release();
            distLeft = null;
        }

        if (distRight != null) {
            distRight.release();
            distRight = null;
        }

        if (distTop != null) {
            distTop.release();
            distTop = null;
        }

        if (graphicFrameProps != null) {
            graphicFrameProps.release();
            graphicFrameProps = null;
        }

        if (docProperties != null) {
            docProperties.release();
            docProperties = null;
        }

        if (effectExtent != null) {
            effectExtent.release();
            effectExtent = null;
        }

        if (extent != null) {
            extent.release();
            extent = null;
        }

        if (graphic != null) {
            graphic.release();
            graphic = null;
        }

    }
}
