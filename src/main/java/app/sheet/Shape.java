/*
 * Represents a drawing shape element with four text attributes and four child parts: non-visual
 * properties, shape properties, style and text body. The public constructor keeps only the node
 * and leaves all parts null; the anchors use it in editable mode. parse first fills the
 * attributes, then walks the direct children once and passes the context to each part's parser.
 * dispose releases and clears every set attribute buffer and part.
 */
package app.sheet;

final class Shape extends DrawingObjectBase {

    private TextBuffer3 locksText = null;
    private TextBuffer3 published = null;
    private TextBuffer3 macro = null;
    private TextBuffer3 textlink = null;

    private ShapeNonVisualProps nvSpPr = null;
    private ShapeProperties9 spPr = null;
    private ShapeStyle2 style = null;
    private TextBody4 txBody = null;

    /**
     * Only stores the node; nothing is read from it here.
     */
    public Shape(XmlNode xml) {
        super(xml);
        locksText = null;
        published = null;
        macro = null;
        textlink = null;
        nvSpPr = null;
        spPr = null;
        style = null;
        txBody = null;
    }

    @Override
    public final void dispose() {
        if (locksText != null) {
            locksText.release();
            locksText = null;
        }
        if (published != null) {
            published.release();
            published = null;
        }
        if (macro != null) {
            macro.release();
            macro = null;
        }
        if (textlink != null) {
            textlink.release();
            textlink = null;
        }
        if (nvSpPr != null) {
            nvSpPr.release();
            nvSpPr = null;
        }
        if (spPr != null) {
            spPr.release();
            spPr = null;
        }
        if (style != null) {
            style.release();
            style = null;
        }
        if (txBody != null) {
            txBody.release();
            txBody = null;
        }

        return;
    }

    public static Shape parse(XmlNode element, ValueHolder2 context) {
        XmlNode xml = element;
        Shape shape = new Shape(xml);
        // One holder serves all four attribute reads in a fixed order and is released before the
        // children are walked.
        ObjectHolder4 holder = new ObjectHolder4();
        XmlNode element2 = element;
        ObjectList allChildren = null;
        int count = 0;
        int i = 0;
        XmlNode element3 = null;

        element.readAttribute("fLocksText", holder);
        shape.locksText = holder.takeText();

        element.readAttribute("fPublished", holder);
        shape.published = holder.takeText();

        element.readAttribute("macro", holder);
        shape.macro = holder.takeText();

        element.readAttribute("textlink", holder);
        shape.textlink = holder.takeText();

        holder.release();
        allChildren = element.children;
        count = CurrencySymbols.sizeOrZero(allChildren);
        // Names outside the four handled here are skipped. For example, an element with only
        // xdr:spPr and xdr:txBody ends with nvSpPr and style null.
        for (i = 0; i < count; i++) {
            element3 = (XmlNode) CurrencySymbols.childAt(allChildren, i);
            if (element3.equalsString("xdr:nvSpPr")) {
                XmlNode element4 = element3;

                shape.nvSpPr = ShapeNonVisualProps.parse(element4, context);
            } else if (element3.equalsString("xdr:spPr")) {
                XmlNode element5 = element3;

                shape.spPr = ShapeProperties9.parse(element5, context);
            } else if (element3.equalsString("xdr:style")) {
                XmlNode element6 = element3;

                shape.style = ShapeStyle2.parse(element6, context);
            } else if (element3.equalsString("xdr:txBody")) {
                XmlNode element7 = element3;

                shape.txBody = TextBody4.parse(element7, context);
            }
        }
        return shape;
    }
}
