/*
 * Holds a shape's style references: effect, fill, font and line. Each is parsed from an a: child
 * into a PassthroughRecord field. parse walks the direct children once and passes the context to
 * the matching parser. Other children are skipped, and absent ones leave their field null. dispose
 * releases and clears each reference that is set.
 */
package app.sheet;

final class ShapeStyle2 extends DrawingObjectBase {

    /**
     * All four are typed PassthroughRecord, so each differently named parser's result fits the
     * same field type.
     */
    private PassthroughRecord effectRef = null;
    private PassthroughRecord fillRef = null;
    private PassthroughRecord fontRef = null;
    private PassthroughRecord lnRef = null;

    private ShapeStyle2(XmlNode xml) {
        super(xml);
        effectRef = null;
        fillRef = null;
        fontRef = null;
        lnRef = null;
    }

    @Override
    public final void dispose() {
        if (effectRef != null) {
            effectRef.release();
            effectRef = null;
        }
        if (fillRef != null) {
            fillRef.release();
            fillRef = null;
        }
        if (fontRef != null) {
            fontRef.release();
            fontRef = null;
        }
        if (lnRef != null) {
            lnRef.release();
            lnRef = null;
        }

        return;
    }

    public static ShapeStyle2 parse(XmlNode element, ValueHolder2 context) {
        XmlNode xml = element;
        ShapeStyle2 style = new ShapeStyle2(xml);
        XmlNode element2 = element;
        ObjectList allChildren = null;
        int count = 0;
        int i = 0;
        XmlNode element3 = null;
        allChildren = element.children;
        count = CurrencySymbols.sizeOrZero(allChildren);
        // For example, a style with only a:lnRef and a:fillRef sets lnRef and fillRef. effectRef
        // and fontRef stay null, and dispose skips them.
        for (i = 0; i < count; i++) {
            element3 = (XmlNode) CurrencySymbols.childAt(allChildren, i);
            if (element3.equalsString("a:effectRef")) {
                XmlNode element4 = element3;

                style.effectRef = EffectReference.parse(element4, context);
            } else if (element3.equalsString("a:fillRef")) {
                XmlNode element5 = element3;

                style.fillRef = FillReference.parse(element5, context);
            } else if (element3.equalsString("a:fontRef")) {
                XmlNode element6 = element3;

                style.fontRef = HslColorChoice.parse(element6, context);
            } else if (element3.equalsString("a:lnRef")) {
                XmlNode element7 = element3;

                style.lnRef = LineReference.parse(element7, context);
            }
        }
        return style;
    }
}
