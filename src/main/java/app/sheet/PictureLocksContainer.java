/*
 * Parses a picture's cNvPicPr node. The preferRelativeResize attribute is kept as text. The
 * a:extLst child becomes an extension list, and the a:picLocks child becomes a PassthroughRecord
 * built by ShapeProperties10.create. PictureNonVisualProps.parse calls it.
 */
package app.sheet;

final class PictureLocksContainer extends DrawingObjectBase {

    private TextBuffer3 preferRelativeResize;

    private ExtensionList3 extensionList;

    private PassthroughRecord picLocks;

    private PictureLocksContainer(XmlNode node) {
        super(node);

        preferRelativeResize = null;
        extensionList = null;
        picLocks = null;
    }

    @Override
    public final void releaseFields() {
        if (null != preferRelativeResize) {
            preferRelativeResize.release();
            preferRelativeResize = null;
        }
        if (null != extensionList) {
            extensionList.release();
            extensionList = null;
        }
        if (null != picLocks) {
            picLocks.release();
            picLocks = null;
        }
    }

    public static PictureLocksContainer parse(XmlNode node, ValueHolder2 parseContext) {
        PictureLocksContainer container = new PictureLocksContainer(node);
        // The holder is used for a single attribute and released before the child loop begins.
        ObjectHolder4 tmp = new ObjectHolder4();

        node.readAttribute("preferRelativeResize", tmp);
        container.preferRelativeResize = tmp.takeText();
        tmp.release();

        XmlNode child;
        int childCount = CurrencySymbols.sizeOrZero(node.children);
        for (int childIndex = 0; childIndex < childCount; ++childIndex) {
            child = (XmlNode) CurrencySymbols.itemAtRaw(node.children, childIndex);
            // Both child tags here use the a prefix, unlike the xdr:extLst matched by the group
            // and text box containers, so an xdr:extLst child is ignored here.
            if (child.equalsString("a:extLst")) {
                container.extensionList = ExtensionList3.create(child, parseContext);
            } else if (child.equalsString("a:picLocks")) {
                container.picLocks = ShapeProperties10.create(child, parseContext);
            }
        }

        return container;
    }

}
