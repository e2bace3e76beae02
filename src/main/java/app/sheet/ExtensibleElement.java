/*
 * Base for the table and cell record types in this package: readCategory claims an extLst child
 * and builds it with ExtensionList3.create, and dispose releases it again; every other child
 * element is passed on to PassthroughRecord.
 */
package app.sheet;

/**
 * Base class for record objects that may carry an extension list
 */
class ExtensibleElement extends PassthroughRecord {

    private ExtensionList3 extLst = null;

    public ExtensibleElement(XmlNode objectNode) {
        super(objectNode);
        extLst = null;
    }

    @Override
    public void dispose() {
        // Clearing the field after release means a second dispose call does nothing for the
        // extension list.
        if (extLst != null) {
            extLst.release();
            extLst = null;
        }
    }

    @Override
    public boolean readCategory(XmlNode child, ValueHolder2 node) {
        boolean result;

        if (child.equalsString("extLst")) {
            extLst = ExtensionList3.create(child, node);
            result = true;
        } else {
            result = super.readCategory(child, node);
        }

        return result;
    }
}
