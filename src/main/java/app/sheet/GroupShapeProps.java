/*
 * Parses group shape properties. The bwMode attribute is read as text, then each child is matched
 * against eleven tags covering fills, effects, scene, extension list and transform, and each is
 * handed to its own parser. Most parts are stored as PassthroughRecord, while bwMode, solidFill,
 * extLst and xfrm keep specific types. Fields stay null unless their child is present, and
 * releaseFields clears all twelve.
 */
package app.sheet;

final class GroupShapeProps extends DrawingObjectBase {

    private TextBuffer3 bwMode;

    private PassthroughRecord blipFill;

    private PassthroughRecord effectDag;

    private PassthroughRecord effectList;

    private ExtensionList3 extensionList;

    private PassthroughRecord gradientFill;

    private PassthroughRecord groupFill;

    private PassthroughRecord noFill;

    private PassthroughRecord pattFill;

    private PassthroughRecord scene3d;

    private ColorFillEffect solidFill;

    private GroupChildExtents transform;

    private GroupShapeProps(XmlNode node) {
        super(node);

        bwMode = null;
        blipFill = null;
        effectDag = null;
        effectList = null;
        extensionList = null;
        gradientFill = null;
        groupFill = null;
        noFill = null;
        pattFill = null;
        scene3d = null;
        solidFill = null;
        transform = null;
    }

    @Override
    public final void releaseFields() {
        if (null != bwMode) {
            bwMode.release();
            bwMode = null;
        }
        if (null != blipFill) {
            blipFill.release();
            blipFill = null;
        }
        if (null != effectDag) {
            effectDag.release();
            effectDag = null;
        }
        if (null != effectList) {
            effectList.release();
            effectList = null;
        }
        if (null != extensionList) {
            extensionList.release();
            extensionList = null;
        }
        if (null != gradientFill) {
            gradientFill.release();
            gradientFill = null;
        }
        if (null != groupFill) {
            groupFill.release();
            groupFill = null;
        }
        if (null != noFill) {
            noFill.release();
            noFill = null;
        }
        if (null != pattFill) {
            pattFill.release();
            pattFill = null;
        }
        if (null != scene3d) {
            scene3d.release();
            scene3d = null;
        }
        if (null != solidFill) {
            solidFill.release();
            solidFill = null;
        }
        if (null != transform) {
            transform.release();
            transform = null;
        }
    }

    public static GroupShapeProps parse(XmlNode node, ValueHolder2 parseContext) {
        GroupShapeProps props = new GroupShapeProps(node);
        // The holder serves a single attribute here and is released right after its text is taken,
        // before any child is parsed.
        ObjectHolder4 tmp = new ObjectHolder4();

        node.readAttribute("bwMode", tmp);
        props.bwMode = tmp.takeText();
        tmp.release();

        XmlNode child;
        int childNum = CurrencySymbols.sizeOrZero(node.children);
        for (int childIndex = 0; childIndex < childNum; ++childIndex) {
            // Each field is set from the exact tag alone: an xdr:grpFill child goes to
            // SolidFillProps.parse and xdr:noFill to NoEffectProps.parse. Nothing clears the other
            // fill fields, so a node with both noFill and solidFill children sets both.
            child = (XmlNode) CurrencySymbols.itemAtRaw(node.children, childIndex);
            if (child.equalsString("xdr:blipFill")) {
                props.blipFill = BlipFill.parse(child, parseContext);
            } else if (child.equalsString("xdr:effectDag")) {
                props.effectDag = ExtensionContainer.parse(child, parseContext);
            } else if (child.equalsString("xdr:effectLst")) {
                props.effectList = EffectContainer.parse(child, parseContext);
            } else if (child.equalsString("xdr:extLst")) {
                props.extensionList = ExtensionList3.create(child, parseContext);
            } else if (child.equalsString("xdr:gradFill")) {
                props.gradientFill = GradientFill.parse(child, parseContext);
            } else if (child.equalsString("xdr:grpFill")) {
                props.groupFill = SolidFillProps.parse(child, parseContext);
            } else if (child.equalsString("xdr:noFill")) {
                props.noFill = NoEffectProps.parse(child, parseContext);
            } else if (child.equalsString("xdr:pattFill")) {
                props.pattFill = PatternFill.parse(child, parseContext);
            } else if (child.equalsString("xdr:scene3d")) {
                props.scene3d = Scene3D.parse(child, parseContext);
            } else if (child.equalsString("xdr:solidFill")) {
                // solidFill and xfrm go through create rather than parse and keep their own types,
                // ColorFillEffect and GroupChildExtents.
                props.solidFill = ColorFillEffect.create(child, parseContext);
            } else if (child.equalsString("xdr:xfrm")) {
                props.transform = GroupChildExtents.create(child, parseContext);
            }
        }

        return props;
    }

}
