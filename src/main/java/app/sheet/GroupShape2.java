/*
 * Parses a group shape node by dispatching each child on its tag. The parsers cover connectors,
 * graphic frames, nested groups, group properties, non-visual properties, pictures and plain
 * shapes. A nested grpSp child recurses into this same parse, so nested groups become a tree of
 * GroupShape2 objects. releaseFields releases every set field, including the nested group.
 */
package app.sheet;

final class GroupShape2 extends DrawingObjectBase {

    private ConnectorShape4 connector;

    private GraphicFrame graphicFrame;

    private GroupShape2 group;

    private GroupShapeProps groupProps;

    private GroupNonVisualProps groupNonVisualProps;

    private Picture picture;

    private Shape shape;

    public GroupShape2(XmlNode node) {
        super(node);

        connector = null;
        graphicFrame = null;
        group = null;
        groupProps = null;
        groupNonVisualProps = null;
        picture = null;
        shape = null;
    }

    @Override
    public final void releaseFields() {
        if (null != connector) {
            connector.release();
            connector = null;
        }
        if (null != graphicFrame) {
            graphicFrame.release();
            graphicFrame = null;
        }
        if (null != group) {
            group.release();
            group = null;
        }
        if (null != groupProps) {
            groupProps.release();
            groupProps = null;
        }
        if (null != groupNonVisualProps) {
            groupNonVisualProps.release();
            groupNonVisualProps = null;
        }
        if (null != picture) {
            picture.release();
            picture = null;
        }
        if (null != shape) {
            shape.release();
            shape = null;
        }
    }

    public static GroupShape2 parse(XmlNode node, ValueHolder2 parseContext) {
        GroupShape2 shape = new GroupShape2(node);

        XmlNode child;
        int childNum = CurrencySymbols.sizeOrZero(node.children);
        for (int childIndex = 0; childIndex < childNum; ++childIndex) {
            // When a tag appears more than once, each parse overwrites the field, so only the last
            // child of that kind is kept; with two sp children, shape holds the second.
            child = (XmlNode) CurrencySymbols.itemAtRaw(node.children, childIndex);
            if (child.equalsString("xdr:cxnSp")) {
                shape.connector = ConnectorShape4.parse(child, parseContext);
            } else if (child.equalsString("xdr:graphicFrame")) {
                shape.graphicFrame = GraphicFrame.parse(child, parseContext);
            } else if (child.equalsString("xdr:grpSp")) {
                // The unqualified parse is this class's own static parse, which gives the
                // recursion for nested groups.
                shape.group = parse(child, parseContext);
            } else if (child.equalsString("xdr:grpSpPr")) {
                shape.groupProps = GroupShapeProps.parse(child, parseContext);
            } else if (child.equalsString("xdr:nvGrpSpPr")) {
                shape.groupNonVisualProps = GroupNonVisualProps.parse(
                    child,
                    parseContext
                );
            } else if (child.equalsString("xdr:pic")) {
                shape.picture = Picture.parse(child, parseContext);
            } else if (child.equalsString("xdr:sp")) {
                shape.shape = Shape.parse(child, parseContext);
            }
        }

        return shape;
    }

}
