/*
 * Gives lazy access to the four side children (w:top, w:left, w:bottom, w:right) of a cell margin
 * element. The first getter call runs load, which wraps each side it finds in a TableWidth
 * pointing at that node. A missing side stays null, and later calls return the cached objects.
 * dispose releases whichever wrappers were made.
 */
package app.sheet;

final class CellMargins extends RefCountedObject {
    private XmlNode element = null;
    private boolean loaded = false;
    private TableWidth top = null;
    private TableWidth left = null;
    private TableWidth bottom = null;
    private TableWidth right = null;

    public CellMargins(XmlNode element) {
        this.element = element;
        loaded = false;
        top = null;
        left = null;
        bottom = null;
        right = null;
    }

    @Override
    public final void dispose() {
        if (top != null) {
            top.release();
            top = null;
        }
        if (left != null) {
            left.release();
            left = null;
        }
        if (bottom != null) {
            bottom.release();
            bottom = null;
        }
        if (right != null) {
            right.release();
            right = null;
        }
    }

    /**
     * The loaded flag is set before the lookups, so the children are searched once per object,
     * even when none exist and all four sides stay null.
     */
    private void load() {
        if (!loaded) {
            loaded = true;
            XmlNode topNode;
            topNode = element.findChild("w:top", 0);
            if (topNode != null) {
                top = new TableWidth();
                top.widthNode = topNode;
            }
            XmlNode leftNode;
            leftNode = element.findChild("w:left", 0);
            if (leftNode != null) {
                left = new TableWidth();
                left.widthNode = leftNode;
            }
            XmlNode bottomNode;
            bottomNode = element.findChild("w:bottom", 0);
            if (bottomNode != null) {
                bottom = new TableWidth();
                bottom.widthNode = bottomNode;
            }
            XmlNode rightNode;
            rightNode = element.findChild("w:right", 0);
            if (rightNode != null) {
                right = new TableWidth();
                right.widthNode = rightNode;
            }
        }
    }

    /**
     * A side the element lacks comes back as null; buildProperties in CellProperties skips such
     * sides.
     */
    public final TableWidth getTop() {
        load();
        return top;
    }

    public final TableWidth getLeft() {
        load();
        return left;
    }

    public final TableWidth getBottom() {
        load();
        return bottom;
    }

    public final TableWidth getRight() {
        load();
        return right;
    }
}
