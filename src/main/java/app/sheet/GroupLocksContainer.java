/*
 * Parses the cNvGrpSpPr part of a group. An xdr:extLst child goes to ExtensionList3.create and an
 * xdr:grpSpLocks child to TextBodyProperties2.create. GroupNonVisualProps.parse is its caller.
 */
package app.sheet;

final class GroupLocksContainer extends DrawingObjectBase {

    private ExtensionList3 extensionList;

    private PassthroughRecord groupLocks;

    private GroupLocksContainer(XmlNode node) {
        super(node);

        extensionList = null;
        groupLocks = null;
    }

    @Override
    public final void releaseFields() {
        if (null != extensionList) {
            extensionList.release();
            extensionList = null;
        }
        if (null != groupLocks) {
            groupLocks.release();
            groupLocks = null;
        }
    }

    public static GroupLocksContainer parse(XmlNode node, ValueHolder2 parseContext) {
        GroupLocksContainer container = new GroupLocksContainer(node);

        XmlNode child;
        // No attributes are read here; only the two child tags are matched, and anything else is
        // passed over, leaving the matching field null.
        int childCount = CurrencySymbols.sizeOrZero(node.children);
        for (int childIndex = 0; childIndex < childCount; ++childIndex) {
            child = (XmlNode) CurrencySymbols.itemAtRaw(node.children, childIndex);
            if (child.equalsString("xdr:extLst")) {
                container.extensionList = ExtensionList3.create(child, parseContext);
            } else if (child.equalsString("xdr:grpSpLocks")) {
                container.groupLocks = TextBodyProperties2.create(child, parseContext);
            }
        }

        return container;
    }

}
