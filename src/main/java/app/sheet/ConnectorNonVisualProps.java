/*
 * Parses a connector's non-visual properties node by matching two child tags. The cNvCxnSpPr child
 * is handed to ConnectorShape3.parse and the cNvPr child to NonVisualDrawingProps.parse. Either
 * field stays null when its child is absent.
 */
package app.sheet;

final class ConnectorNonVisualProps extends DrawingObjectBase {

    private ConnectorShape3 connectorLocks;

    private NonVisualDrawingProps nonVisualDrawingProps;

    private ConnectorNonVisualProps(XmlNode node) {
        super(node);

        connectorLocks = null;
        nonVisualDrawingProps = null;
    }

    @Override
    public final void releaseFields() {
        if (null != connectorLocks) {
            connectorLocks.release();
            connectorLocks = null;
        }
        if (null != nonVisualDrawingProps) {
            nonVisualDrawingProps.release();
            nonVisualDrawingProps = null;
        }
    }

    public static ConnectorNonVisualProps parse(
        XmlNode node,
        ValueHolder2 parseContext
    ) {
        ConnectorNonVisualProps props = new ConnectorNonVisualProps(node);

        XmlNode child;
        // Only the two named tags are matched; any other child is ignored, and an empty node
        // yields an object with both fields null.
        int childNum = CurrencySymbols.sizeOrZero(node.children);
        for (int childIndex = 0; childIndex < childNum; ++childIndex) {
            child = (XmlNode) CurrencySymbols.itemAtRaw(node.children, childIndex);
            if (child.equalsString("xdr:cNvCxnSpPr")) {
                props.connectorLocks = ConnectorShape3.parse(
                    child,
                    parseContext
                );
            } else if (child.equalsString("xdr:cNvPr")) {
                props.nonVisualDrawingProps = NonVisualDrawingProps.parse(
                    child,
                    parseContext
                );
            }
        }

        return props;
    }

}
