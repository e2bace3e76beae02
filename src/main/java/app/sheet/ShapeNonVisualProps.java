/*
 * Parses a shape's non-visual properties, sending cNvPr to NonVisualDrawingProps.parse and cNvSpPr
 * to TextBoxLocksContainer.parse, which also reads the txBox attribute. Missing children leave
 * their fields null.
 */
package app.sheet;

final class ShapeNonVisualProps extends DrawingObjectBase {

    private NonVisualDrawingProps drawingProps;

    private TextBoxLocksContainer shapeLocks;

    private ShapeNonVisualProps(XmlNode node) {
        super(node);

        drawingProps = null;
        shapeLocks = null;
    }

    @Override
    public final void releaseFields() {
        if (null != drawingProps) {
            drawingProps.release();
            drawingProps = null;
        }
        if (null != shapeLocks) {
            shapeLocks.release();
            shapeLocks = null;
        }
    }

    public static ShapeNonVisualProps parse(XmlNode node, ValueHolder2 parseContext) {
        ShapeNonVisualProps props = new ShapeNonVisualProps(node);

        XmlNode child;
        // Other child tags are skipped, and the order in which the two children appear does not
        // matter because each is matched by name.
        int childNum = CurrencySymbols.sizeOrZero(node.children);
        for (int childIndex = 0; childIndex < childNum; ++childIndex) {
            child = (XmlNode) CurrencySymbols.itemAtRaw(node.children, childIndex);
            if (child.equalsString("xdr:cNvPr")) {
                props.drawingProps = NonVisualDrawingProps.parse(
                    child,
                    parseContext
                );
            } else if (child.equalsString("xdr:cNvSpPr")) {
                props.shapeLocks = TextBoxLocksContainer.parse(
                    child,
                    parseContext
                );
            }
        }

        return props;
    }

}
