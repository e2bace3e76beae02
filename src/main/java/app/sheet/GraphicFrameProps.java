/*
 * Parses a graphic-frame properties node into two optional child records, an extension list and
 * frame locks, by scanning children by name; attributes are not read. releaseFields frees
 * whichever was set.
 */
package app.sheet;

final class GraphicFrameProps extends DrawingElement {
    private PassthroughRecord extensionList;
    private PassthroughRecord graphicFrameLocks;

    private GraphicFrameProps(XmlNode attrs) {
        super(attrs);
        extensionList = null;
        graphicFrameLocks = null;
    }

    @Override
    public final void releaseFields() {
        if (extensionList != null) {
            extensionList.release();
            extensionList = null;
        }
        if (graphicFrameLocks != null) {
            graphicFrameLocks.release();
            graphicFrameLocks = null;
        }
    }

    public static GraphicFrameProps parseGraphicFrameProps(XmlNode node, ValueHolder2 valueHolder) {
        GraphicFrameProps props = new GraphicFrameProps(node);
        // Unknown children are skipped; if a name repeats, the later child replaces the earlier
        // record. The value holder is passed through unchanged.
        for (int i = 0, count = CurrencySymbols.sizeOrZero(node.children); i < count; i++) {
            XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(node.children, i);
            if (child.equalsString("a:extLst")) {
                props.extensionList = ExtensionList3.create(child, valueHolder);
            } else if (child.equalsString("a:graphicFrameLocks")) {
                props.graphicFrameLocks = FillProperties.create(child, valueHolder);
            }
        }

        return props;
    }
}
