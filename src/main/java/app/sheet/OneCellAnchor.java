/*
 * Parses a one-cell drawing anchor: its start marker, its extent, optional client data and content
 * part, and one field per shape-like kind. The isEditable flag chooses between wrapping each shape
 * element with its constructor and fully parsing it with traceId. Alternate-content children are
 * followed into their Fallback branch, whose contents go to the base class's parseShapeChildren.
 * This class's dispose releases the extent.
 */
package app.sheet;

final class OneCellAnchor extends DrawingAnchorBase {

    /**
     * Set from the xdr:ext child; it stays null when the element has none.
     */
    public Extent extent = null;

    private OneCellAnchor(XmlNode xml) {
        super(xml);
        extent = null;
    }

    @Override
    public final void dispose() {
        if (extent != null) {
            extent.release();
            extent = null;
        }
        return;
    }

    public static OneCellAnchor parse(XmlNode element, ValueHolder2 traceId, boolean isEditable) {
        XmlNode xml = element;
        OneCellAnchor anchor = new OneCellAnchor(xml);
        XmlNode element2 = element;
        ObjectList allChildren = null;
        int count = 0;
        int i = 0;
        XmlNode element3 = null;
        allChildren = element.children;
        count = CurrencySymbols.sizeOrZero(allChildren);
        // Children are handled in document order. Each recognized name assigns one field, so with
        // a repeated name the last element wins, and unknown names are ignored.
        for (i = 0; i < count; i++) {
            element3 = (XmlNode) CurrencySymbols.childAt(allChildren, i);
            if (element3.equalsString("xdr:clientData")) {
                XmlNode element4 = element3;

                anchor.clientData = SheetPrintOptions.parse(element4);
            } else if (element3.equalsString("xdr:contentPart")) {
                XmlNode element5 = element3;

                anchor.contentPart = ImageRelIdRef.parse(element5);
            } else if (element3.equalsString("xdr:cxnSp")) {
                // In editable mode the new ConnectorShape4 keeps only the raw node; in read mode
                // the node is parsed with traceId. Graphic frames, groups, pictures and shapes
                // below follow the same split.
                if (isEditable) {
                    XmlNode element6 = element3;

                    anchor.connectorShape = new ConnectorShape4(element6);
                } else {
                    XmlNode element7 = element3;

                    anchor.connectorShape = ConnectorShape4.parse(element7, traceId);
                }
            } else if (element3.equalsString("xdr:ext")) {
                XmlNode element8 = element3;

                anchor.extent = Extent.parse(element8);
            } else if (element3.equalsString("xdr:from")) {
                XmlNode element9 = element3;

                // The xdr:from marker is stored in the base field named unusedShape.
                anchor.unusedShape = CellMarker.parse(element9, traceId);
            } else if (element3.equalsString("xdr:graphicFrame")) {
                if (isEditable) {
                    XmlNode element10 = element3;

                    anchor.graphicFrame = new GraphicFrame(element10);
                } else {
                    XmlNode element11 = element3;

                    anchor.graphicFrame = GraphicFrame.parse(element11, traceId);
                }
            } else if (element3.equalsString("xdr:grpSp")) {
                if (isEditable) {
                    XmlNode element12 = element3;

                    anchor.groupShape = new GroupShape2(element12);
                } else {
                    XmlNode element13 = element3;

                    anchor.groupShape = GroupShape2.parse(element13, traceId);
                }
            } else if (element3.equalsString("xdr:pic")) {
                if (isEditable) {
                    XmlNode element14 = element3;

                    anchor.picture = new Picture(element14);
                } else {
                    XmlNode element15 = element3;

                    anchor.picture = Picture.parse(element15, traceId);
                }
            } else if (element3.equalsString("xdr:sp")) {
                if (isEditable) {
                    XmlNode element16 = element3;

                    anchor.shape = new Shape(element16);
                } else {
                    XmlNode element17 = element3;

                    anchor.shape = Shape.parse(element17, traceId);
                }
            } else {
                if (element3.equalsString("mc:AlternateContent")) {
                    XmlNode element18 = element3;
                    XmlNode element19 = null;

                    // shapes inside alternate content are read from the fallback branch
                    element19 = element18.findChild("mc:Fallback", 0);
                    if (element19 != null) {
                        XmlNode element20 = element19;

                        // parseShapeChildren receives the same traceId and isEditable values, so
                        // shapes inside the Fallback branch are treated like direct children.
                        anchor.parseShapeChildren(element20, traceId, isEditable);
                    }
                }
            }
        }
        return anchor;
    }
}
