/*
 * Collects the shape properties of a drawing element: the bwMode attribute and up to fifteen
 * optional children covering geometry, fills, line, effects, 3D, extensions and the transform.
 * parse reads the attribute, then walks the direct children once and sends each recognized name to
 * its own parser with the shared context. Each result is stored in the field that matches the
 * name. Most fields are typed PassthroughRecord, so different parsers can fill them while the
 * field type stays the same; solidFill, extLst and xfrm use their own types. dispose releases and
 * clears every set field.
 */
package app.sheet;

final class ShapeProperties9 extends DrawingObjectBase {

    /**
     * Kept as the raw attribute text, with no conversion.
     */
    private TextBuffer3 bwMode = null;

    /**
     * Each fill child (blip, gradient, group, none, pattern, solid) has its own field. parse does
     * not check that only one fill is present, so several can be set at once if several children
     * appear.
     */
    private PassthroughRecord blipFill = null;
    private PassthroughRecord custGeom = null;
    private PassthroughRecord effectDag = null;
    private PassthroughRecord effectLst = null;
    private ExtensionList3 extLst = null;
    private PassthroughRecord gradFill = null;
    private PassthroughRecord grpFill = null;
    private PassthroughRecord line = null;
    private PassthroughRecord noFill = null;
    private PassthroughRecord pattFill = null;
    /**
     * custGeom and prstGeom are independent fields, so an element carrying both geometry children
     * sets both.
     */
    private PassthroughRecord prstGeom = null;
    private PassthroughRecord scene3d = null;
    private ColorFillEffect solidFill = null;
    private PassthroughRecord sp3d = null;
    private GroupTransformPlain xfrm = null;

    private ShapeProperties9(XmlNode xml) {
        super(xml);
        bwMode = null;
        blipFill = null;
        custGeom = null;
        effectDag = null;
        effectLst = null;
        extLst = null;
        gradFill = null;
        grpFill = null;
        line = null;
        noFill = null;
        pattFill = null;
        prstGeom = null;
        scene3d = null;
        solidFill = null;
        sp3d = null;
        xfrm = null;
    }

    @Override
    public final void dispose() {
        // Fields are released in declaration order, and each is nulled so a second dispose skips
        // it.
        if (bwMode != null) {
            bwMode.release();
            bwMode = null;
        }
        if (blipFill != null) {
            blipFill.release();
            blipFill = null;
        }
        if (custGeom != null) {
            custGeom.release();
            custGeom = null;
        }
        if (effectDag != null) {
            effectDag.release();
            effectDag = null;
        }
        if (effectLst != null) {
            effectLst.release();
            effectLst = null;
        }
        if (extLst != null) {
            extLst.release();
            extLst = null;
        }
        if (gradFill != null) {
            gradFill.release();
            gradFill = null;
        }
        if (grpFill != null) {
            grpFill.release();
            grpFill = null;
        }
        if (line != null) {
            line.release();
            line = null;
        }
        if (noFill != null) {
            noFill.release();
            noFill = null;
        }
        if (pattFill != null) {
            pattFill.release();
            pattFill = null;
        }
        if (prstGeom != null) {
            prstGeom.release();
            prstGeom = null;
        }
        if (scene3d != null) {
            scene3d.release();
            scene3d = null;
        }
        if (solidFill != null) {
            solidFill.release();
            solidFill = null;
        }
        if (sp3d != null) {
            sp3d.release();
            sp3d = null;
        }
        if (xfrm != null) {
            xfrm.release();
            xfrm = null;
        }

        return;
    }

    public static ShapeProperties9 parse(XmlNode element, ValueHolder2 context) {
        XmlNode xml = element;
        ShapeProperties9 sharedProps = new ShapeProperties9(xml);
        // The holder is used only for bwMode and is released before the child loop.
        ObjectHolder4 holder = new ObjectHolder4();
        XmlNode element2 = element;
        ObjectList allChildren = null;
        int count = 0;
        int i = 0;
        XmlNode element3 = null;

        element.readAttribute("bwMode", holder);
        sharedProps.bwMode = holder.takeText();

        holder.release();
        allChildren = element.children;
        count = CurrencySymbols.sizeOrZero(allChildren);
        // Names are matched exactly with the a: prefix, and anything else is skipped. For example,
        // a:xfrm, a:prstGeom and a:solidFill set xfrm, prstGeom and solidFill and leave the other
        // twelve fields null.
        for (i = 0; i < count; i++) {
            element3 = (XmlNode) CurrencySymbols.childAt(allChildren, i);
            if (element3.equalsString("a:blipFill")) {
                XmlNode element4 = element3;

                sharedProps.blipFill = BlipFill.parse(element4, context);
            } else if (element3.equalsString("a:custGeom")) {
                XmlNode element5 = element3;

                sharedProps.custGeom = PassthroughEffect.create(element5, context);
            } else if (element3.equalsString("a:effectDag")) {
                XmlNode element6 = element3;

                sharedProps.effectDag = ExtensionContainer.parse(element6, context);
            } else if (element3.equalsString("a:effectLst")) {
                XmlNode element7 = element3;

                sharedProps.effectLst = EffectContainer.parse(element7, context);
            } else if (element3.equalsString("a:extLst")) {
                XmlNode element8 = element3;

                sharedProps.extLst = ExtensionList3.create(element8, context);
            } else if (element3.equalsString("a:gradFill")) {
                XmlNode element9 = element3;

                sharedProps.gradFill = GradientFill.parse(element9, context);
            } else if (element3.equalsString("a:grpFill")) {
                XmlNode element10 = element3;

                sharedProps.grpFill = SolidFillProps.parse(element10, context);
            } else if (element3.equalsString("a:ln")) {
                XmlNode element11 = element3;

                // The a:ln child is stored in the field named line.
                sharedProps.line = LineProperties.create(element11, context);
            } else if (element3.equalsString("a:noFill")) {
                XmlNode element12 = element3;

                sharedProps.noFill = NoEffectProps.parse(element12, context);
            } else if (element3.equalsString("a:pattFill")) {
                XmlNode element13 = element3;

                sharedProps.pattFill = PatternFill.parse(element13, context);
            } else if (element3.equalsString("a:prstGeom")) {
                XmlNode element14 = element3;

                sharedProps.prstGeom = PassthroughEffect2.create(element14, context);
            } else if (element3.equalsString("a:scene3d")) {
                XmlNode element15 = element3;

                sharedProps.scene3d = Scene3D.parse(element15, context);
            } else if (element3.equalsString("a:solidFill")) {
                XmlNode element16 = element3;

                sharedProps.solidFill = ColorFillEffect.create(element16, context);
            } else if (element3.equalsString("a:sp3d")) {
                XmlNode element17 = element3;

                sharedProps.sp3d = Shape3D.create(element17, context);
            } else if (element3.equalsString("a:xfrm")) {
                XmlNode element18 = element3;

                sharedProps.xfrm = GroupTransformPlain.create(element18, context);
            }
        }
        return sharedProps;
    }
}
