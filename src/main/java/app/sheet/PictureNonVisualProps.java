/*
 * Parses a picture's non-visual properties, routing cNvPicPr to PictureLocksContainer.parse and
 * cNvPr to NonVisualDrawingProps.parse. Fields for absent children stay null.
 */
package app.sheet;

final class PictureNonVisualProps extends DrawingObjectBase {

    private PictureLocksContainer pictureLocks;

    private NonVisualDrawingProps drawingProps;

    private PictureNonVisualProps(XmlNode node) {
        super(node);

        pictureLocks = null;
        drawingProps = null;
    }

    @Override
    public final void releaseFields() {
        if (null != pictureLocks) {
            pictureLocks.release();
            pictureLocks = null;
        }
        if (null != drawingProps) {
            drawingProps.release();
            drawingProps = null;
        }
    }

    public static PictureNonVisualProps parse(XmlNode node, ValueHolder2 parseContext) {
        PictureNonVisualProps props = new PictureNonVisualProps(node);

        XmlNode child;
        // Only two tags are recognised; other children are ignored, and with no children the
        // result carries two null fields.
        int childNum = CurrencySymbols.sizeOrZero(node.children);
        for (int childIndex = 0; childIndex < childNum; ++childIndex) {
            child = (XmlNode) CurrencySymbols.itemAtRaw(node.children, childIndex);
            if (child.equalsString("xdr:cNvPicPr")) {
                props.pictureLocks = PictureLocksContainer.parse(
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
