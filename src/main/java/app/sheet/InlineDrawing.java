/*
 * Parses an inline drawing node: its distB, distL, distR and distT attributes become the inherited
 * distance texts, and five kinds of child are parsed into the inherited frame-properties,
 * doc-properties, effect-extent, extent and graphic fields. No position or wrap children are read,
 * and other children are skipped.
 */
package app.sheet;

final class InlineDrawing extends DrawingObjectBase2 {
    private InlineDrawing(XmlNode attrs) {
        super(attrs);
    }

    @Override
    public final void releaseFields() {
    }

    public static InlineDrawing parseInlineDrawing(XmlNode node, ValueHolder2 valueHolder) {
        InlineDrawing inlineDrawing = new InlineDrawing(node);
        ObjectHolder4 charDataHolder = new ObjectHolder4();
        node.readAttribute("distB", charDataHolder);
        inlineDrawing.distBottom = charDataHolder.takeText();
        node.readAttribute("distL", charDataHolder);
        inlineDrawing.distLeft = charDataHolder.takeText();
        node.readAttribute("distR", charDataHolder);
        inlineDrawing.distRight = charDataHolder.takeText();
        node.readAttribute("distT", charDataHolder);
        inlineDrawing.distTop = charDataHolder.takeText();
        // Released before the loop, since only the attribute reads above use it.
        charDataHolder.release();
        for (int i = 0, count = CurrencySymbols.sizeOrZero(node.children); i < count; i++) {
            XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(node.children, i);
            // Each child parser gets null as its holder; a repeated child name replaces the
            // earlier record in its field.
            if (child.equalsString("wp:cNvGraphicFramePr")) {
                inlineDrawing.graphicFrameProps = GraphicFrameProps.parseGraphicFrameProps(child, null);
            } else if (child.equalsString("wp:docPr")) {
                inlineDrawing.docProperties = DocProperties.parseDocProperties(child, null);
            } else if (child.equalsString("wp:effectExtent")) {
                inlineDrawing.effectExtent = EffectExtent.parseEffectExtent(child);
            } else if (child.equalsString("wp:extent")) {
                inlineDrawing.extent = Extent2.parseExtent(child);
            } else if (child.equalsString("a:graphic")) {
                inlineDrawing.graphic = EffectList.create(child, null);
            }
        }

        return inlineDrawing;
    }
}
