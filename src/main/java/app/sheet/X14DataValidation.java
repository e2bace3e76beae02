/*
 * x14 counterpart of the data validation wrapper. During construction it builds DataTable views
 * over the xm:sqref child and over the xm:f child inside x14:formula1 and x14:formula2. Each view
 * is created only when its element is found, so any of the three can stay null. validate moves the
 * range for a row or column change and returns the result of updateValues, and apply moves
 * whichever formulas exist.
 */
package app.sheet;

final class X14DataValidation extends RefCountedObject {
    public XmlNode source = null;
    private DataTable sqrefRef = null;
    private DataTable formula1 = null;
    private DataTable formula2 = null;

    @Override
    public final void onRelease() {
        if (sqrefRef != null) {
            sqrefRef.release();
            sqrefRef = null;
        }

        if (formula1 != null) {
            formula1.release();
            formula1 = null;
        }

        if (formula2 != null) {
            formula2.release();
            formula2 = null;
        }
    }

    private void load() {
        // Here the range is the text of a child element rather than an attribute, so sqrefRef
        // stays null when there is no xm:sqref child.
        XmlNode sqrefNode = source.findChild("xm:sqref", 0);
        if (sqrefNode != null) {
            sqrefRef = new DataTable(sqrefNode);
        }

        // A formula wrapper without an xm:f child leaves that formula null.
        XmlNode formula1Parent = source.findChild("x14:formula1", 0);
        if (formula1Parent != null) {
            XmlNode formula1Node = formula1Parent.findChild("xm:f", 0);
            if (formula1Node != null) {
                formula1 = new DataTable(formula1Node);
            }
        }

        XmlNode formula2Parent = source.findChild("x14:formula2", 0);
        if (formula2Parent != null) {
            XmlNode formula2Node = formula2Parent.findChild("xm:f", 0);
            if (formula2Node != null) {
                formula2 = new DataTable(formula2Node);
            }
        }
    }

    public X14DataValidation(XmlNode source) {
        this.source = source;
        sqrefRef = null;
        formula1 = null;
        formula2 = null;
        load();
    }

    /**
     * Always passes true for the direction flag and no reference; apply takes both from the
     * caller.
     */
    public final boolean validate(int rowId, int col, int count, int rowCount, int colCount, int reuseHard) {
        boolean valid = true;
        if (!sqrefRef.updateValues(rowId, col, count, rowCount, colCount, reuseHard, true, null)) {
            valid = false;
        }

        return valid;
    }

    public final void apply(int rowId, int col, int count, int rowCount, int colCount, int reuseHard, boolean rowDelta, TextBuffer3 ref) {
        if (formula1 != null) {
            formula1.updateValues(rowId, col, count, rowCount, colCount, reuseHard, rowDelta, ref);
        }

        if (formula2 != null) {
            formula2.updateValues(rowId, col, count, rowCount, colCount, reuseHard, rowDelta, ref);
        }
    }
}
