/*
 * Collects the properties of one table cell: readValue maps anchor, anchorCtr, horzOverflow, vert
 * and four margin attributes into text fields, and readCategory parses fill, border, 3D and
 * headers children into typed records. The four straight borders lnB, lnL, lnR and lnT are public
 * so other code can read them; the two diagonal lines, the fills and the rest stay private.
 * dispose releases each field that was set and clears it.
 */
package app.sheet;

final class TableCellProperties extends ExtensibleElement {

    // attributes:
    private TextBuffer3 anchor = null;
    private TextBuffer3 anchorCtr = null;
    private TextBuffer3 horzOverflow = null;
    /**
     * Margins are stored under longer names than their attributes: marB, marL, marR and marT map
     * to marginBottom, marginLeft, marginRight and marginTop.
     */
    private TextBuffer3 marginBottom = null;
    private TextBuffer3 marginLeft = null;
    private TextBuffer3 marginRight = null;
    private TextBuffer3 marginTop = null;
    private TextBuffer3 vert = null;

    // elements:

    private PassthroughRecord blipFill = null;
    private Cell3D cell3D = null;
    private PassthroughRecord gradFill = null;
    private PassthroughRecord grpFill = null;
    private Headers headers = null;
    public BottomBorder2 lnB = null;
    /**
     * Filled from the a:lnBlToTr child.
     */
    private DiagonalBottomBorder diagonalBottom = null;
    public LeftBorder2 lnL = null;
    public RightBorder2 lnR = null;
    public TopBorder lnT = null;
    /**
     * Filled from the a:lnTlToBr child.
     */
    private DiagonalTopBorder diagonalTop = null;
    private PassthroughRecord noFill = null;
    private PassthroughRecord pattFill = null;
    private ColorFillEffect solidFill = null;

    private TableCellProperties(XmlNode objectNode) {
        super(objectNode);
        // Every field starts null; a null after parsing means the attribute or element did not
        // appear.
        anchor = null;
        anchorCtr = null;
        horzOverflow = null;
        marginBottom = null;
        marginLeft = null;
        marginRight = null;
        marginTop = null;
        vert = null;
        blipFill = null;
        cell3D = null;
        gradFill = null;
        grpFill = null;
        headers = null;
        lnB = null;
        diagonalBottom = null;
        lnL = null;
        lnR = null;
        lnT = null;
        diagonalTop = null;
        noFill = null;
        pattFill = null;
        solidFill = null;
    }

    @Override
    public final void dispose() {
        // Release follows declaration order, and each field is nulled after release so a repeated
        // dispose does nothing for it.
        if (anchor != null) {
            anchor.release();
            anchor = null;
        }
        if (anchorCtr != null) {
            anchorCtr.release();
            anchorCtr = null;
        }
        if (horzOverflow != null) {
            horzOverflow.release();
            horzOverflow = null;
        }
        if (marginBottom != null) {
            marginBottom.release();
            marginBottom = null;
        }
        if (marginLeft != null) {
            marginLeft.release();
            marginLeft = null;
        }
        if (marginRight != null) {
            marginRight.release();
            marginRight = null;
        }
        if (marginTop != null) {
            marginTop.release();
            marginTop = null;
        }
        if (vert != null) {
            vert.release();
            vert = null;
        }
        if (blipFill != null) {
            blipFill.release();
            blipFill = null;
        }
        if (cell3D != null) {
            cell3D.release();
            cell3D = null;
        }
        if (gradFill != null) {
            gradFill.release();
            gradFill = null;
        }
        if (grpFill != null) {
            grpFill.release();
            grpFill = null;
        }
        if (headers != null) {
            headers.release();
            headers = null;
        }
        if (lnB != null) {
            lnB.release();
            lnB = null;
        }
        if (diagonalBottom != null) {
            diagonalBottom.release();
            diagonalBottom = null;
        }
        if (lnL != null) {
            lnL.release();
            lnL = null;
        }
        if (lnR != null) {
            lnR.release();
            lnR = null;
        }
        if (lnT != null) {
            lnT.release();
            lnT = null;
        }
        if (diagonalTop != null) {
            diagonalTop.release();
            diagonalTop = null;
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
    }

    // Factory methods

    public static TableCellProperties parse(XmlNode element, ValueHolder2 node) {
        TableCellProperties cmd = new TableCellProperties(element);
        cmd.readSeries(node);
        return cmd;
    }

    // Methods

    @Override
    public final boolean readValue(TextValue child, ValueHolder2 node) {
        boolean result;

        // Attribute values are kept as the TextBuffer3 returned by getText(true); none is turned
        // into a number or enumeration here, so callers must interpret the text.
        if (child.equalsString("anchor")) {
            anchor = child.getText(true);
            result = true;
        } else if (child.equalsString("anchorCtr")) {
            anchorCtr = child.getText(true);
            result = true;
        } else if (child.equalsString("horzOverflow")) {
            horzOverflow = child.getText(true);
            result = true;
        } else if (child.equalsString("marB")) {
            marginBottom = child.getText(true);
            result = true;
        } else if (child.equalsString("marL")) {
            marginLeft = child.getText(true);
            result = true;
        } else if (child.equalsString("marR")) {
            marginRight = child.getText(true);
            result = true;
        } else if (child.equalsString("marT")) {
            marginTop = child.getText(true);
            result = true;
        } else if (child.equalsString("vert")) {
            vert = child.getText(true);
            result = true;
        } else {
            // Unknown attributes go to ExtensibleElement, whose result is returned unchanged.
            result = super.readValue(child, node);
        }

        return result;
    }

    @Override
    public final boolean readCategory(XmlNode child, ValueHolder2 node) {
        boolean result;

        if (child.equalsString("a:blipFill")) { // DrawingML
            // Each recognized child is handed to its own parser with the same context node;
            // blipFill is built by BlipFill.parse but held only as a PassthroughRecord.
            blipFill = BlipFill.parse(child, node);
            result = true;
        } else if (child.equalsString("a:cell3D")) { // DrawingML
            // Cell3D and Headers are parsed by classes that keep no data of their own beyond the
            // base extension list.
            cell3D = Cell3D.parse(child, node);
            result = true;
        } else if (child.equalsString("a:gradFill")) { // DrawingML
            gradFill = GradientFill.parse(child, node);
            result = true;
        } else if (child.equalsString("a:grpFill")) { // DrawingML
            grpFill = SolidFillProps.parse(child, node);
            result = true;
        } else if (child.equalsString("a:headers")) { // DrawingML
            headers = Headers.parse(child, node);
            result = true;
        } else if (child.equalsString("a:lnB")) { // DrawingML
            // The four straight borders are parsed by BottomBorder2, LeftBorder2, RightBorder2 and
            // TopBorder, LineEffect subclasses that add only a parse factory and an empty dispose.
            lnB = BottomBorder2.parse(child, node);
            result = true;
        } else if (child.equalsString("a:lnBlToTr")) { // DrawingML
            diagonalBottom = DiagonalBottomBorder.parse(child, node);
            result = true;
        } else if (child.equalsString("a:lnL")) { // DrawingML
            lnL = LeftBorder2.parse(child, node);
            result = true;
        } else if (child.equalsString("a:lnR")) { // DrawingML
            lnR = RightBorder2.parse(child, node);
            result = true;
        } else if (child.equalsString("a:lnT")) { // DrawingML
            lnT = TopBorder.parse(child, node);
            result = true;
        } else if (child.equalsString("a:lnTlToBr")) { // DrawingML
            diagonalTop = DiagonalTopBorder.parse(child, node);
            result = true;
        } else if (child.equalsString("a:noFill")) { // DrawingML
            noFill = NoEffectProps.parse(child, node);
            result = true;
        } else if (child.equalsString("a:pattFill")) { // DrawingML
            pattFill = PatternFill.parse(child, node);
            result = true;
        } else if (child.equalsString("a:solidFill")) { // DrawingML
            // The solid fill is built by ColorFillEffect.create rather than a parse method.
            solidFill = ColorFillEffect.create(child, node);
            result = true;
        } else {
            // Anything else, such as extLst, goes to ExtensibleElement.
            result = super.readCategory(child, node);
        }

        return result;
    }
}
