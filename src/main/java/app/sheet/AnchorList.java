/*
 * Builds a list of drawing anchors from an XML element by walking its direct children and sending
 * each one, by element name, to the absolute, one-cell or two-cell anchor parser. Each parsed
 * anchor is appended to the shared anchors list in document order. Alternate-content wrappers are
 * unwrapped to their Choice branch, and that child goes through the same three-way dispatch. The
 * list is created in the constructor so parse can append to it at once; dispose releases the items
 * and then the list.
 */
package app.sheet;

final class AnchorList extends DrawingObjectBase {

    /**
     * Holds the parsed anchors in document order. It starts as an empty list from the constructor
     * and is null only after dispose.
     */
    public ObjectList anchors = null;

    private AnchorList(XmlNode xml) {
        super(xml);
        anchors = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void dispose() {
        // Contained anchors are released before the list itself, which is then nulled so a
        // repeated dispose skips the list release.
        CurrencySymbols.releaseAll(anchors);
        if (anchors != null) {
            anchors.release();
            anchors = null;
        }

        return;
    }

    public static AnchorList parse(XmlNode element, ValueHolder2 traceId, boolean isEditable) {
        XmlNode xml = element;
        AnchorList sequence = new AnchorList(xml);
        XmlNode element2 = element;
        ObjectList allChildren = null;
        int count = 0;
        int i = 0;
        XmlNode element3 = null;
        DrawingAnchor drawingAnchor = null;
        OneCellAnchor anchor = null;
        TwoCellAnchor anchor3 = null;
        XmlNode element4 = null;
        XmlNode element5 = null;
        allChildren = element.children;
        count = CurrencySymbols.sizeOrZero(allChildren);
        // Unknown child names match no branch and are skipped, so an element with no anchor
        // children returns an empty list rather than null.
        for (i = 0; i < count; i++) {
            element3 = (XmlNode) CurrencySymbols.childAt(allChildren, i);
            if (element3.equalsString("xdr:absoluteAnchor")) {
                XmlNode element6 = element3;
                ValueHolder2 noContext = null;

                // Every nested parse in this method gets a null context and editable set to true,
                // whatever the caller passed as traceId and isEditable. For one- and two-cell
                // anchors, that flag makes their shape children wrapped by constructor instead of
                // parsed.
                drawingAnchor = DrawingAnchor.parse(element6, noContext, true);
                CurrencySymbols.addItem(sequence.anchors, drawingAnchor, false);
            } else if (element3.equalsString("xdr:oneCellAnchor")) {
                XmlNode element7 = element3;
                ValueHolder2 noContext = null;

                anchor = OneCellAnchor.parse(element7, noContext, true);
                CurrencySymbols.addItem(sequence.anchors, anchor, false);
            } else if (element3.equalsString("xdr:twoCellAnchor")) {
                XmlNode element8 = element3;
                ValueHolder2 noContext = null;

                anchor3 = TwoCellAnchor.parse(element8, noContext, true);
                CurrencySymbols.addItem(sequence.anchors, anchor3, false);
            } else if (element3.equalsString("mc:AlternateContent")) {
                XmlNode element9 = element3;

                // only the first child of the mc:Choice branch is used
                element4 = element9.findChild("mc:Choice", 0);
                // If the wrapper has no Choice branch, or the branch has no first child, this
                // child adds nothing to the list.
                if (element4 != null) {
                    XmlNode element10 = element4;
                    XmlNode element11 = null;

                    // This level reads the Choice branch, while OneCellAnchor and TwoCellAnchor
                    // read the Fallback branch of their own alternate content.
                    element11 = element10.getChild(0);
                    if (element11 != null) {
                        if (element11.equalsString("xdr:absoluteAnchor")) {
                            XmlNode element12 = element11;
                            ValueHolder2 noContext = null;

                            drawingAnchor = DrawingAnchor.parse(element12, noContext, true);
                            CurrencySymbols.addItem(sequence.anchors, drawingAnchor, false);
                        } else if (element11.equalsString("xdr:oneCellAnchor")) {
                            XmlNode element13 = element11;
                            ValueHolder2 noContext = null;

                            anchor = OneCellAnchor.parse(element13, noContext, true);
                            CurrencySymbols.addItem(sequence.anchors, anchor, false);
                        } else if (element11.equalsString("xdr:twoCellAnchor")) {
                            XmlNode element14 = element11;
                            ValueHolder2 noContext = null;

                            anchor3 = TwoCellAnchor.parse(element14, noContext, true);
                            CurrencySymbols.addItem(sequence.anchors, anchor3, false);
                        }
                    }
                }
            }
        }
        return sequence;
    }
}
