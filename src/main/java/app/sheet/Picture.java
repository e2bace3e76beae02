/*
 * Represents a drawing picture element: two attributes read as text, plus fill, non-visual
 * properties, shape properties and style children. There are two ways to build one. The public
 * constructor keeps only the XML node and leaves every part null, which is what the anchor classes
 * use in editable mode. parse also reads the attributes and children using the trace context.
 * dispose releases and clears each part that is set.
 */
package app.sheet;

final class Picture extends DrawingObjectBase {

    private TextBuffer3 published = null;
    private TextBuffer3 macro = null;

    private PictureFill blipFill = null;
    private PictureNonVisualProps nvPicPr = null;
    private ShapeProperties9 spPr = null;
    private ShapeStyle2 style = null;

    /**
     * Leaves every part null; callers that need the contents filled use parse instead.
     */
    public Picture(XmlNode xml) {
        super(xml);
        published = null;
        macro = null;
        blipFill = null;
        nvPicPr = null;
        spPr = null;
        style = null;
    }

    @Override
    public final void dispose() {
        if (published != null) {
            published.release();
            published = null;
        }
        if (macro != null) {
            macro.release();
            macro = null;
        }
        if (blipFill != null) {
            blipFill.release();
            blipFill = null;
        }
        if (nvPicPr != null) {
            nvPicPr.release();
            nvPicPr = null;
        }
        if (spPr != null) {
            spPr.release();
            spPr = null;
        }
        if (style != null) {
            style.release();
            style = null;
        }

        return;
    }

    public static Picture parse(XmlNode element, ValueHolder2 traceId) {
        XmlNode xml = element;
        Picture shape = new Picture(xml);
        // One holder carries both attribute reads and is released before the child loop, which
        // does not use it.
        ObjectHolder4 holder = new ObjectHolder4();
        XmlNode element2 = element;
        ObjectList allChildren = null;
        int count = 0;
        int i = 0;
        XmlNode element3 = null;

        element.readAttribute("fPublished", holder);
        shape.published = holder.takeText();

        element.readAttribute("macro", holder);
        shape.macro = holder.takeText();

        holder.release();
        allChildren = element.children;
        count = CurrencySymbols.sizeOrZero(allChildren);
        // Unrecognized children are skipped, and a missing child leaves its field null. For
        // example, a picture with only xdr:blipFill and xdr:spPr ends with nvPicPr and style null,
        // and dispose skips them.
        for (i = 0; i < count; i++) {
            element3 = (XmlNode) CurrencySymbols.childAt(allChildren, i);
            if (element3.equalsString("xdr:blipFill")) {
                XmlNode element4 = element3;

                shape.blipFill = PictureFill.parse(element4, traceId);
            } else if (element3.equalsString("xdr:nvPicPr")) {
                XmlNode element5 = element3;

                shape.nvPicPr = PictureNonVisualProps.parse(element5, traceId);
            } else if (element3.equalsString("xdr:spPr")) {
                XmlNode element6 = element3;

                shape.spPr = ShapeProperties9.parse(element6, traceId);
            } else if (element3.equalsString("xdr:style")) {
                XmlNode element7 = element3;

                shape.style = ShapeStyle2.parse(element7, traceId);
            }
        }
        return shape;
    }
}
