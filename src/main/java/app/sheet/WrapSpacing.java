/*
 * Builds a text-wrap drawing element from an XML node. parse reads the distB, distL, distR, distT
 * and wrapText attributes as text, then looks among the children for wp:effectExtent and parses it
 * into an EffectExtent. The element owns all six results, and onRelease frees and clears each one
 * that is set.
 */
package app.sheet;

final class WrapSpacing
extends DrawingElement {

    private WrapSpacing(XmlNode _node) {
        super(_node);
        distBottom = null;
        distLeft = null;
        distRight = null;
        distTop = null;
        wrapText = null;
        effectExtent = null;
    }

    @Override
    public final void onRelease() {
        // Fields are nulled after release, so a second call frees nothing twice.
        if (distBottom != null) {
            distBottom.release();
            distBottom = null;
        }
        if (distLeft != null) {
            distLeft.release();
            distLeft = null;
        }
        if (distRight != null) {
            distRight.release();
            distRight = null;
        }
        if (distTop != null) {
            distTop.release();
            distTop = null;
        }
        if (wrapText != null) {
            wrapText.release();
            wrapText = null;
        }
        if (effectExtent != null) {
            effectExtent.release();
            effectExtent = null;
        }
    }

    public static WrapSpacing parse(XmlNode xmlNode, ValueHolder2 valueHolder) {
        WrapSpacing localWrapSpacing = new WrapSpacing(xmlNode);
        ObjectHolder4 localHolder4 = new ObjectHolder4();
        // A single holder carries each attribute in turn. Each takeText hands the text to its
        // field before the next readAttribute reuses the holder, and the holder is released only
        // after the last one.
        xmlNode.readAttribute("distB", localHolder4);
        localWrapSpacing.distBottom = localHolder4.takeText();
        xmlNode.readAttribute("distL", localHolder4);
        localWrapSpacing.distLeft = localHolder4.takeText();
        xmlNode.readAttribute("distR", localHolder4);
        localWrapSpacing.distRight = localHolder4.takeText();
        xmlNode.readAttribute("distT", localHolder4);
        localWrapSpacing.distTop = localHolder4.takeText();
        xmlNode.readAttribute("wrapText", localHolder4);
        localWrapSpacing.wrapText = localHolder4.takeText();
        localHolder4.release();
        ObjectList localObjectList = xmlNode.children;
        int i = CurrencySymbols.sizeOrZero((NodeArray)localObjectList);
        // Only wp:effectExtent children are used, and a repeated one replaces the earlier result.
        for (int j = 0; j < i; j++) {
            XmlNode localXmlNode = (XmlNode)CurrencySymbols.getItem(localObjectList, j);
            if (localXmlNode.equalsString("wp:effectExtent")) {
                localWrapSpacing.effectExtent = EffectExtent.parseEffectExtent(localXmlNode);
            }
        }
        return localWrapSpacing;
    }

    private EffectExtent effectExtent;

    private TextBuffer3 distBottom;

    private TextBuffer3 distLeft;

    private TextBuffer3 distRight;

    private TextBuffer3 distTop;

    private TextBuffer3 wrapText;
}
