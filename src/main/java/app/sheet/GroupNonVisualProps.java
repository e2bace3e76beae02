/*
 * Parses a group's nvGrpSpPr node into its locks container and its non-visual drawing properties.
 * The drawing properties use the same NonVisualDrawingProps.parse that shapes, pictures,
 * connectors and frames use. GroupShape2.parse calls it.
 */
package app.sheet;

final class GroupNonVisualProps extends DrawingObjectBase {

    private GroupLocksContainer groupLocks;

    private NonVisualDrawingProps drawingProps;

    private GroupNonVisualProps(XmlNode node) {
        super(node);

        groupLocks = null;
        drawingProps = null;
    }

    @Override
    public final void releaseFields() {
        if (null != groupLocks) {
            groupLocks.release();
            groupLocks = null;
        }
        if (null != drawingProps) {
            drawingProps.release();
            drawingProps = null;
        }
    }

    public static GroupNonVisualProps parse(XmlNode node, ValueHolder2 parseContext) {
        GroupNonVisualProps props = new GroupNonVisualProps(node);

        XmlNode child;
        // Only cNvGrpSpPr and cNvPr are matched; a node without them yields an object whose fields
        // are both null, and releaseFields then does nothing.
        int childNum = CurrencySymbols.sizeOrZero(node.children);
        for (int childIndex = 0; childIndex < childNum; ++childIndex) {
            child = (XmlNode) CurrencySymbols.itemAtRaw(node.children, childIndex);
            if (child.equalsString("xdr:cNvGrpSpPr")) {
                props.groupLocks = GroupLocksContainer.parse(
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
