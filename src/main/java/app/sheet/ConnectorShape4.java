/*
 * Parses a connector shape node in two stages. First the fPublished and macro attributes are
 * copied as text through a scratch ObjectHolder4. Then the children supply the non-visual
 * properties, shape properties and style. GroupShape2.parse calls this for each cxnSp child it
 * meets. All five fields start null and are filled only when present, and releaseFields releases
 * whichever were set.
 */
package app.sheet;

final class ConnectorShape4 extends DrawingObjectBase {

    private TextBuffer3 published;

    private TextBuffer3 macro;

    private ConnectorNonVisualProps nonVisualProps;

    private ShapeProperties9 shapeProps;

    private ShapeStyle2 shapeStyle;

    public ConnectorShape4(XmlNode node) {
        super(node);

        published = null;
        macro = null;
        nonVisualProps = null;
        shapeProps = null;
        shapeStyle = null;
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
        if (null != nonVisualProps) {
            nonVisualProps.release();
            nonVisualProps = null;
        }
        if (null != shapeProps) {
            shapeProps.release();
            shapeProps = null;
        }
        if (null != shapeStyle) {
            shapeStyle.release();
            shapeStyle = null;
        }
    }

    public static ConnectorShape4 parse(XmlNode node, ValueHolder2 parseContext) {
        ConnectorShape4 shape = new ConnectorShape4(node);
        // One holder serves both attribute reads, and takeText is called right after each
        // readAttribute, so each value goes to its own field before the holder is reused.
        ObjectHolder4 tmp = new ObjectHolder4();

        node.readAttribute("fPublished", tmp);
        shape.published = tmp.takeText();

        node.readAttribute("macro", tmp);
        shape.macro = tmp.takeText();

        // The holder is released once both attributes are taken, before any child is visited.
        tmp.release();

        XmlNode child;
        int childNum = CurrencySymbols.sizeOrZero(node.children);
        for (int childIndex = 0; childIndex < childNum; ++childIndex) {
            child = (XmlNode) CurrencySymbols.itemAtRaw(node.children, childIndex);
            if (child.equalsString("xdr:nvCxnSpPr")) {
                shape.nonVisualProps = ConnectorNonVisualProps.parse(
                    child,
                    parseContext
                );
            } else if (child.equalsString("xdr:spPr")) {
                shape.shapeProps = ShapeProperties9.parse(child, parseContext);
            } else if (child.equalsString("xdr:style")) {
                shape.shapeStyle = ShapeStyle2.parse(child, parseContext);
            }
        }

        return shape;
    }

}
