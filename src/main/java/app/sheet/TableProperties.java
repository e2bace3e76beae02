/*
 * Collects the a:tblPr properties of a table: readValue keeps bandCol, bandRow, firstCol,
 * firstRow, lastCol, lastRow and rtl as text, and readCategory parses fill, effect and style
 * children into typed records. Table keeps the result in its public tableProperties field. The six
 * band, first and last attributes and tableStyleId are public for other code; rtl and the fill,
 * effect and style records are private. dispose releases each field that was set and clears it.
 */
package app.sheet;

final class TableProperties extends ExtensibleElement {

    // Attributes:
    public TextBuffer3 bandCol = null;
    public TextBuffer3 bandRow = null;
    public TextBuffer3 firstCol = null;
    public TextBuffer3 firstRow = null;
    public TextBuffer3 lastCol = null;
    public TextBuffer3 lastRow = null;
    private TextBuffer3 rtl = null;

    // Elements:
    private BlipFill blipFill = null;
    private ExtensionContainer effectDag = null;
    private EffectContainer effectLst = null;
    private GradientFill gradFill = null;
    private SolidFillProps grpFill = null;
    private NoEffectProps noFill = null;
    private PatternFill pattFill = null;
    private ColorFillEffect solidFill = null;
    private TableStyle2 tableStyle = null;
    public TableStyleId tableStyleId = null;

    private TableProperties(XmlNode objectNode) {
        super(objectNode);
        bandCol = null;
        bandRow = null;
        firstCol = null;
        firstRow = null;
        lastCol = null;
        lastRow = null;
        rtl = null;
        blipFill = null;
        effectDag = null;
        effectLst = null;
        gradFill = null;
        grpFill = null;
        noFill = null;
        pattFill = null;
        solidFill = null;
        tableStyle = null;
        tableStyleId = null;
    }

    @Override
    public final void dispose() {
        // Clearing each field after release makes a second dispose skip it.
        if (bandCol != null) {
            bandCol.release();
            bandCol = null;
        }
        if (bandRow != null) {
            bandRow.release();
            bandRow = null;
        }
        if (firstCol != null) {
            firstCol.release();
            firstCol = null;
        }
        if (firstRow != null) {
            firstRow.release();
            firstRow = null;
        }
        if (lastCol != null) {
            lastCol.release();
            lastCol = null;
        }
        if (lastRow != null) {
            lastRow.release();
            lastRow = null;
        }
        if (rtl != null) {
            rtl.release();
            rtl = null;
        }
        if (blipFill != null) {
            blipFill.release();
            blipFill = null;
        }
        if (effectDag != null) {
            effectDag.release();
            effectDag = null;
        }
        if (effectLst != null) {
            effectLst.release();
            effectLst = null;
        }
        if (gradFill != null) {
            gradFill.release();
            gradFill = null;
        }
        if (grpFill != null) {
            grpFill.release();
            grpFill = null;
        }
        if (noFill != null) {
            noFill.release();
            noFill = null;
        }
        if (pattFill != null) {
            pattFill.release();
            pattFill = null;
        }
        if (solidFill != null) {
            solidFill.release();
            solidFill = null;
        }
        if (tableStyle != null) {
            tableStyle.release();
            tableStyle = null;
        }
        if (tableStyleId != null) {
            tableStyleId.release();
            tableStyleId = null;
        }
    }

    // Factory methods

    public static TableProperties parse(XmlNode element, ValueHolder2 node) {
        TableProperties cmd = new TableProperties(element);
        cmd.readSeries(node);
        return cmd;
    }

    // Methods

    @Override
    public final boolean readValue(TextValue child, ValueHolder2 node) {
        boolean result;

        // Values are stored as the text getText(true) returns; nothing here turns them into
        // booleans, so callers must test the text themselves.
        if (child.equalsString("bandCol")) {
            bandCol = child.getText(true);
            result = true;
        } else if (child.equalsString("bandRow")) {
            bandRow = child.getText(true);
            result = true;
        } else if (child.equalsString("firstCol")) {
            firstCol = child.getText(true);
            result = true;
        } else if (child.equalsString("firstRow")) {
            firstRow = child.getText(true);
            result = true;
        } else if (child.equalsString("lastCol")) {
            lastCol = child.getText(true);
            result = true;
        } else if (child.equalsString("lastRow")) {
            lastRow = child.getText(true);
            result = true;
        } else if (child.equalsString("rtl")) {
            rtl = child.getText(true);
            result = true;
        } else {
            // Unknown attributes are passed to ExtensibleElement and its answer returned.
            result = super.readValue(child, node);
        }

        return result;
    }

    @Override
    public final boolean readCategory(XmlNode child, ValueHolder2 node) {
        boolean result;

        // Each recognized child is given to the matching parser with the same context node, and
        // its record is kept in the field for that element name.
        if (child.equalsString("a:blipFill")) { // DrawingML
            blipFill = BlipFill.parse(child, node);
            result = true;
        } else if (child.equalsString("a:effectDag")) { // DrawingML
            // a:effectDag and a:effectLst use different containers: ExtensionContainer for the
            // first, EffectContainer for the second.
            effectDag = ExtensionContainer.parse(child, node);
            result = true;
        } else if (child.equalsString("a:effectLst")) { // DrawingML
            effectLst = EffectContainer.parse(child, node);
            result = true;
        } else if (child.equalsString("a:gradFill")) { // DrawingML
            gradFill = GradientFill.parse(child, node);
            result = true;
        } else if (child.equalsString("a:grpFill")) { // DrawingML
            // a:grpFill is read by SolidFillProps, as in TableCellProperties.
            grpFill = SolidFillProps.parse(child, node);
            result = true;
        } else if (child.equalsString("a:noFill")) { // DrawingML
            noFill = NoEffectProps.parse(child, node);
            result = true;
        } else if (child.equalsString("a:pattFill")) { // DrawingML
            pattFill = PatternFill.parse(child, node);
            result = true;
        } else if (child.equalsString("a:solidFill")) { // DrawingML
            // The solid fill is built by ColorFillEffect.create, not a parse method.
            solidFill = ColorFillEffect.create(child, node);
            result = true;
        } else if (child.equalsString("a:tableStyle")) { // DrawingML
            // An inline a:tableStyle is parsed into TableStyle2, which keeps nothing beyond the
            // base extension list.
            tableStyle = TableStyle2.parse(child, node);
            result = true;
        } else if (child.equalsString("a:tableStyleId")) { // DrawingML
            // TableStyleId.parse never uses the node argument and loads itself through
            // readCategoryRef instead of readSeries.
            tableStyleId = TableStyleId.parse(child, node);
            result = true;
        } else {
            // Anything else, including extLst, goes to ExtensibleElement.
            result = super.readCategory(child, node);
        }

        return result;
    }
}
