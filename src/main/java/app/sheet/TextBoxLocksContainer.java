/*
 * Parses a shape's cNvSpPr node. The txBox attribute is kept as text, an xdr:extLst child becomes
 * the extension list, and an a:spLocks child becomes shapeLocks through ColorSchemeChoice.parse.
 * ShapeNonVisualProps.parse is its caller.
 */
package app.sheet;

final class TextBoxLocksContainer extends DrawingObjectBase {

    private TextBuffer3 txBox;

    private ExtensionList3 extensionList;

    private PassthroughRecord shapeLocks;

    private TextBoxLocksContainer(XmlNode node) {
        super(node);

        txBox = null;
        extensionList = null;
        shapeLocks = null;
    }

    @Override
    public final void releaseFields() {
        if (null != txBox) {
            txBox.release();
            txBox = null;
        }
        if (null != extensionList) {
            extensionList.release();
            extensionList = null;
        }
        if (null != shapeLocks) {
            shapeLocks.release();
            shapeLocks = null;
        }
    }

    public static TextBoxLocksContainer parse(XmlNode node, ValueHolder2 parseContext) {
        TextBoxLocksContainer container = new TextBoxLocksContainer(node);
        // The holder reads only txBox and is released before the children are visited.
        ObjectHolder4 tmp = new ObjectHolder4();

        node.readAttribute("txBox", tmp);
        container.txBox = tmp.takeText();
        tmp.release();

        XmlNode child;
        int childCount = CurrencySymbols.sizeOrZero(node.children);
        for (int childIndex = 0; childIndex < childCount; ++childIndex) {
            child = (XmlNode) CurrencySymbols.itemAtRaw(node.children, childIndex);
            // The tags mix prefixes: the extension list must be xdr:extLst and the locks
            // a:spLocks, and any other child, including an a:extLst, is ignored.
            if (child.equalsString("xdr:extLst")) {
                container.extensionList = ExtensionList3.create(child, parseContext);
            } else if (child.equalsString("a:spLocks")) {
                container.shapeLocks = ColorSchemeChoice.parse(
                        child,
                        parseContext
                );
            }
        }

        return container;
    }

}
