/*
 * Parses the non-visual properties of a graphic frame. The cNvGraphicFramePr child goes through
 * GraphicFrameNonVisual.parse and the cNvPr child through NonVisualDrawingProps.parse.
 * GraphicFrame.parse calls it for its nvGraphicFramePr child.
 */
package app.sheet;

final class GraphicFrameNonVisualProps extends DrawingObjectBase {

    private GraphicFrameNonVisual graphicFrameLocks;

    private NonVisualDrawingProps drawingProps;

    private GraphicFrameNonVisualProps(XmlNode node) {
        super(node);

        graphicFrameLocks = null;
        drawingProps = null;
    }

    @Override
    public final void releaseFields() {
        if (null != graphicFrameLocks) {
            graphicFrameLocks.release();
            graphicFrameLocks = null;
        }
        if (null != drawingProps) {
            drawingProps.release();
            drawingProps = null;
        }
    }

    public static GraphicFrameNonVisualProps parse(
        XmlNode node,
        ValueHolder2 parseContext
    ) {
        GraphicFrameNonVisualProps props = new GraphicFrameNonVisualProps(node);

        XmlNode child;
        // Children with other tags are skipped; if there are none, both fields remain null.
        int childNum = CurrencySymbols.sizeOrZero(node.children);
        for (int childIndex = 0; childIndex < childNum; ++childIndex) {
            child = (XmlNode) CurrencySymbols.itemAtRaw(node.children, childIndex);
            if (child.equalsString("xdr:cNvGraphicFramePr")) {
                props.graphicFrameLocks = GraphicFrameNonVisual.parse(
                    child,
                    parseContext
                );
            } else if (child.equalsString("xdr:cNvPr")) {
                props.drawingProps = NonVisualDrawingProps.parse(
                    child,
                    parseContext
                );
            }
        }

        return props;
    }

}
