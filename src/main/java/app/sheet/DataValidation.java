/*
 * Wraps a dataValidation element and builds its DataTable views during construction: one over the
 * sqref attribute and one for each formula1 and formula2 child present. validate moves the covered
 * range for a row or column change and returns the result of updateValues. apply moves the
 * formulas the same way, with a direction flag and reference chosen by the caller.
 */
package app.sheet;

final class DataValidation extends RefCountedObject {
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
        TextBuffer3 sqrefName = new TextBuffer3("sqref");
        // The attribute-name buffer is needed only by the constructor and is released right after.
        sqrefRef = new DataTable(source, sqrefName, true);
        sqrefName.release();
        XmlNode formula1Node = source.findChild("formula1", 0);
        if (formula1Node != null) {
            formula1 = new DataTable(formula1Node);
        }

        XmlNode formula2Node = source.findChild("formula2", 0);
        if (formula2Node != null) {
            formula2 = new DataTable(formula2Node);
        }
    }

    public DataValidation(XmlNode source) {
        this.source = source;
        sqrefRef = null;
        formula1 = null;
        formula2 = null;
        load();
    }

    /**
     * Always passes true for the direction flag and no reference, unlike apply; the result is
     * exactly what updateValues returns for the sqref range.
     */
    public final boolean validate(int rowId, int col, int count, int rowCount, int colCount, int reuseHard) {
        boolean valid = true;
        if (!sqrefRef.updateValues(rowId, col, count, rowCount, colCount, reuseHard, true, null)) {
            valid = false;
        }

        return valid;
    }

    /**
     * Missing formulas are skipped. The range itself is not touched here, so validate and apply
     * are separate steps.
     */
    public final void apply(int rowId, int col, int count, int rowCount, int colCount, int reuseHard, boolean rowDelta, TextBuffer3 ref) {
        if (formula1 != null) {
            formula1.updateValues(rowId, col, count, rowCount, colCount, reuseHard, rowDelta, ref);
        }

        if (formula2 != null) {
            formula2.updateValues(rowId, col, count, rowCount, colCount, reuseHard, rowDelta, ref);
        }
    }
}
