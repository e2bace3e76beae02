/*
 * Parses a two-cell drawing anchor: the editAs attribute, start and end cell markers, client data,
 * content part, and one field per shape-like kind. As in the one-cell anchor, isEditable decides
 * whether shapes are wrapped from the raw node by their constructor or parsed with traceId.
 * Alternate content is followed into its Fallback branch through the base class's
 * parseShapeChildren. editAs and the end marker belong to this class and are released by its
 * dispose.
 */
package app.sheet;

final class TwoCellAnchor extends DrawingAnchorBase {

    /**
     * The raw editAs attribute text, with no conversion.
     */
    private TextBuffer3 editAs = null;
    /**
     * The end marker, parsed by CellMarker2 from xdr:to. The start marker from xdr:from goes to
     * the base field unusedShape.
     */
    public CellMarker2 to = null;

    private TwoCellAnchor(XmlNode xml) {
        super(xml);
        editAs = null;
        to = null;
    }

    @Override
    public final void dispose() {
        if (editAs != null) {
            editAs.release();
            editAs = null;
        }
        if (to != null) {
            to.release();
            to = null;
        }
        return;
    }

    public static TwoCellAnchor parse(XmlNode element, ValueHolder2 traceId, boolean isEditable) {
        XmlNode xml = element;
        TwoCellAnchor anchor = new TwoCellAnchor(xml);
        // The holder is needed only for editAs and is released before the child loop.
        ObjectHolder4 holder = new ObjectHolder4();
        XmlNode element2 = element;
        ObjectList allChildren = null;
        int count = 0;
        int i = 0;
        XmlNode element3 = null;

        element.readAttribute("editAs", holder);
        anchor.editAs = holder.takeText();

        holder.release();
        allChildren = element.children;
        count = CurrencySymbols.sizeOrZero(allChildren);
        // Each recognized name assigns exactly one field, so with duplicates the last element
        // wins, and unknown names are skipped.
        for (i = 0; i < count; i++) {
            element3 = (XmlNode) CurrencySymbols.childAt(allChildren, i);
            if (element3.equalsString("xdr:clientData")) {
                XmlNode element4 = element3;

                anchor.clientData = SheetPrintOptions.parse(element4);
            } else if (element3.equalsString("xdr:contentPart")) {
                XmlNode element5 = element3;

                anchor.contentPart = ImageRelIdRef.parse(element5);
            } else if (element3.equalsString("xdr:cxnSp")) {
                // Editable mode keeps only the raw node in a new object, while read mode parses it
                // with traceId. The same split applies to the other shape kinds below.
                if (isEditable) {
                    XmlNode element6 = element3;

                    anchor.connectorShape = new ConnectorShape4(element6);
                } else {
                    XmlNode element7 = element3;

                    anchor.connectorShape = ConnectorShape4.parse(element7, traceId);
                }
            } else if (element3.equalsString("xdr:from")) {
                XmlNode element8 = element3;

                anchor.unusedShape = CellMarker.parse(element8, traceId);
            } else if (element3.equalsString("xdr:graphicFrame")) {
                if (isEditable) {
                    XmlNode element9 = element3;

                    anchor.graphicFrame = new GraphicFrame(element9);
                } else {
                    XmlNode element10 = element3;

                    anchor.graphicFrame = GraphicFrame.parse(element10, traceId);
                }
            } else if (element3.equalsString("xdr:grpSp")) {
                if (isEditable) {
                    XmlNode element11 = element3;

                    anchor.groupShape = new GroupShape2(element11);
                } else {
                    XmlNode element12 = element3;

                    anchor.groupShape = GroupShape2.parse(element12, traceId);
                }
            } else if (element3.equalsString("xdr:pic")) {
                if (isEditable) {
                    XmlNode element13 = element3;

                    anchor.picture = new Picture(element13);
                } else {
                    XmlNode element14 = element3;

                    anchor.picture = Picture.parse(element14, traceId);
                }
            } else if (element3.equalsString("xdr:sp")) {
                if (isEditable) {
                    XmlNode element15 = element3;

                    anchor.shape = new Shape(element15);
                } else {
                    XmlNode element16 = element3;

                    anchor.shape = Shape.parse(element16, traceId);
                }
            } else if (element3.equalsString("xdr:to")) {
                XmlNode element17 = element3;

                // traceId is passed as the context that CellMarker2 hands to each of its four part
                // parsers.
                anchor.to = CellMarker2.parse(element17, traceId);
            } else {
                if (element3.equalsString("mc:AlternateContent")) {
                    XmlNode element18 = element3;
                    XmlNode element19 = null;

                    // shapes inside alternate content are read from the fallback branch
                    element19 = element18.findChild("mc:Fallback", 0);
                    if (element19 != null) {
                        XmlNode element20 = element19;

                        // The same traceId and isEditable values reach parseShapeChildren, so
                        // Fallback shapes are treated like direct children.
                        anchor.parseShapeChildren(element20, traceId, isEditable);
                    }
                }
            }
        }
        return anchor;
    }
}
