/*
 * Parses a graphic frame node. The fPublished and macro attributes are read as text first, then
 * the graphic, nvGraphicFramePr and xfrm children are parsed into their fields. GroupShape2.parse
 * invokes this for each graphicFrame child. Missing attributes or children leave their fields
 * null, and releaseFields releases and clears each one that was set.
 */
package app.sheet;

final class GraphicFrame extends DrawingObjectBase {

    private TextBuffer3 published;

    private TextBuffer3 macro;

    private PassthroughRecord graphic;

    private GraphicFrameNonVisualProps nonVisualProps;

    private Transform2D transform;

    public GraphicFrame(XmlNode node) {
        super(node);

        published = null;
        macro = null;
        graphic = null;
        nonVisualProps = null;
        transform = null;
    }

    @Override
    public final void releaseFields() {
        if (null != published) {
            published.release();
            published = null;
        }
        if (null != macro) {
            macro.release();
            macro = null;
        }
        if (null != graphic) {
            graphic.release();
            graphic = null;
        }
        if (null != nonVisualProps) {
            nonVisualProps.release();
            nonVisualProps = null;
        }
        if (null != transform) {
            transform.release();
            transform = null;
        }
    }

    public static GraphicFrame parse(XmlNode node, ValueHolder2 parseContext) {
        GraphicFrame frame = new GraphicFrame(node);
        // A single holder is reused for both attributes; each takeText follows its readAttribute,
        // so the two values land in separate fields.
        ObjectHolder4 tmp = new ObjectHolder4();

        node.readAttribute("fPublished", tmp);
        frame.published = tmp.takeText();

        node.readAttribute("macro", tmp);
        frame.macro = tmp.takeText();

        tmp.release();

        XmlNode child;
        int childNum = CurrencySymbols.sizeOrZero(node.children);
        for (int childIndex = 0; childIndex < childNum; ++childIndex) {
            child = (XmlNode) CurrencySymbols.itemAtRaw(node.children, childIndex);
            if (child.equalsString("xdr:graphic")) {
                // The graphic child is built by EffectList.create and kept only as a
                // PassthroughRecord.
                frame.graphic = EffectList.create(child, parseContext);
            } else if (child.equalsString("xdr:nvGraphicFramePr")) {
                frame.nonVisualProps = GraphicFrameNonVisualProps.parse(
                    child,
                    parseContext
                );
            } else if (child.equalsString("xdr:xfrm")) {
                frame.transform = Transform2D.parse(child, parseContext);
            }
        }

        return frame;
    }

}
