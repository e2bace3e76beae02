/*
 * Parses an anchored drawing node into a record. Six attributes are read as text, the four
 * distance ones into fields inherited from DrawingObjectBase2, and then each child is dispatched
 * by name to its own parser. Shared parts (frame properties, doc properties, extents, graphic) go
 * to inherited fields, while horizontal, vertical and simple position and five wrap kinds stay in
 * this class. Any child with no match goes to readCategory, and releaseFields frees the ten fields
 * declared here.
 */
package app.sheet;

final class DrawingAnchor2 extends DrawingObjectBase2 {
    private TextBuffer3 allowOverlap;
    private TextBuffer3 behindDoc;
    public HorizontalPosition horizontalPosition;
    public VerticalPosition verticalPosition;
    private PointOffset simplePosition;
    /**
     * Four wrap kinds use NoOpShape and only the square kind gets a WrapSpacing; nothing stops
     * more than one wrap field being set when the node has several wrap children.
     */
    private NoOpShape wrapNone;
    private WrapSpacing wrapSquare;
    private NoOpShape wrapThrough;
    private NoOpShape wrapTight;
    private NoOpShape wrapTopAndBottom;

    private DrawingAnchor2(XmlNode node) {
        super(node);
        this.allowOverlap = null;
        this.behindDoc = null;
        this.horizontalPosition = null;
        this.verticalPosition = null;
        this.simplePosition = null;
        this.wrapNone = null;
        this.wrapSquare = null;
        this.wrapThrough = null;
        this.wrapTight = null;
        this.wrapTopAndBottom = null;
    }

    /**
     * Covers only the fields declared in this class; each set one is freed and nulled, so a repeat
     * call frees nothing twice.
     */
    @Override
    public final void releaseFields() {
        if (allowOverlap != null) {
            allowOverlap.release();
            allowOverlap = null;
        }

        if (behindDoc != null) {
            behindDoc.release();
            behindDoc = null;
        }

        if (horizontalPosition != null) {
            horizontalPosition.release();
            horizontalPosition = null;
        }

        if (verticalPosition != null) {
            verticalPosition.release();
            verticalPosition = null;
        }

        if (simplePosition != null) {
            simplePosition.release();
            simplePosition = null;
        }

        if (wrapNone != null) {
            wrapNone.release();
            wrapNone = null;
        }

        if (wrapSquare != null) {
            wrapSquare.release();
            wrapSquare = null;
        }

        if (wrapThrough != null) {
            wrapThrough.release();
            wrapThrough = null;
        }

        if (wrapTight != null) {
            wrapTight.release();
            wrapTight = null;
        }

        if (wrapTopAndBottom != null) {
            wrapTopAndBottom.release();
            wrapTopAndBottom = null;
        }
    }

    public static DrawingAnchor2 parseAnchor(XmlNode node, ValueHolder2 valueHolder) {
        DrawingAnchor2 anchor = new DrawingAnchor2(node);
        ObjectHolder4 charDataHolder = new ObjectHolder4();
        // The shared holder is reused per attribute, each read followed at once by takeText so no
        // value carries into the next field; distB, distL, distR and distT land in the inherited
        // dist fields.
        node.readAttribute("allowOverlap", charDataHolder);
        anchor.allowOverlap = charDataHolder.takeText();
        node.readAttribute("behindDoc", charDataHolder);
        anchor.behindDoc = charDataHolder.takeText();
        node.readAttribute("distB", charDataHolder);
        anchor.distBottom = charDataHolder.takeText();
        node.readAttribute("distL", charDataHolder);
        anchor.distLeft = charDataHolder.takeText();
        node.readAttribute("distR", charDataHolder);
        anchor.distRight = charDataHolder.takeText();
        node.readAttribute("distT", charDataHolder);
        anchor.distTop = charDataHolder.takeText();

        // Freed before the child loop because none of the child parsers below take the holder.
        charDataHolder.release();
        for (int i = 0, count = CurrencySymbols.sizeOrZero(node.children); i < count; i++) {
            XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(node.children, i);
            if (child.equalsString("wp:cNvGraphicFramePr")) {
                // Every child parser here is given null for its holder argument.
                anchor.graphicFrameProps = GraphicFrameProps.parseGraphicFrameProps(child, null);
            } else if (child.equalsString("wp:docPr")) {
                anchor.docProperties = DocProperties.parseDocProperties(child, null);
            } else if (child.equalsString("wp:effectExtent")) {
                anchor.effectExtent = EffectExtent.parseEffectExtent(child);
            } else if (child.equalsString("wp:extent")) {
                anchor.extent = Extent2.parseExtent(child);
            } else if (child.equalsString("a:graphic")) {
                anchor.graphic = EffectList.create(child, null);
            } else if (child.equalsString("wp:positionH")) {
                anchor.horizontalPosition = HorizontalPosition.parse(child, null);
            } else if (child.equalsString("wp:positionV")) {
                anchor.verticalPosition = VerticalPosition.parse(child, null);
            } else if (child.equalsString("wp:simplePos")) {
                anchor.simplePosition = PointOffset.parse(child);
            } else if (child.equalsString("wp:wrapNone")) {
                anchor.wrapNone = NoOpShape.parse(child);
            } else if (child.equalsString("wp:wrapSquare")) {
                anchor.wrapSquare = WrapSpacing.parse(child, null);
            } else if (child.equalsString("wp:wrapThrough")) {
                anchor.wrapThrough = NoOpShape.parse(child);
            } else if (child.equalsString("wp:wrapTight")) {
                anchor.wrapTight = NoOpShape.parse(child);
            } else if (child.equalsString("wp:wrapTopAndBottom")) {
                anchor.wrapTopAndBottom = NoOpShape.parse(child);
            } else {
                // Only children matching none of the names above reach readCategory, with a null
                // second argument.
                anchor.readCategory(child, null);
            }
        }

        return anchor;
    }
}
