/*
 * Keeps the dgm:flatTx and dgm:sp3d children of a diagram shape extension. Each raw node is
 * wrapped in a SeriesDataHolder and not parsed further. Other children go to the base class. parse
 * builds the record and calls readSeries with the context.
 */
package app.sheet;

final class DiagramShapeExtension
extends PassthroughRecord {
    private SeriesDataHolder flatText = null;

    private SeriesDataHolder sp3d = null;
    private DiagramShapeExtension(XmlNode xmlNode) {
        super(xmlNode);
    }
    /**
     * Releases whichever holders were captured and clears them.
     */
    @Override
    public final void onRelease() {
        if (this.flatText != null) {
            this.flatText.release();
            this.flatText = null;
        }
        if (this.sp3d != null) {
            this.sp3d.release();
            this.sp3d = null;
        }
    }

    public static DiagramShapeExtension parse(XmlNode xmlNode, ValueHolder2 ctx) {
        DiagramShapeExtension ext = new DiagramShapeExtension(xmlNode);
        ext.readSeries(ctx);
        return ext;
    }

    /**
     * Returns true for the two handled names; for other names the base class decides.
     */
    @Override
    public final boolean readCategory(XmlNode xmlNode, ValueHolder2 ctx) {
        if (xmlNode.equalsString("dgm:flatTx")) {
            this.flatText = new SeriesDataHolder(xmlNode);
            return true;
        }
        if (xmlNode.equalsString("dgm:sp3d")) {
            this.sp3d = new SeriesDataHolder(xmlNode);
            return true;
        }
        return super.readCategory(xmlNode, ctx);
    }
}
