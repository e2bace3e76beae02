/*
 * Reads a 2D transform: flip and rotation attributes kept as raw text, plus extent and offset
 * children. The attributes are read first through one reused holder, which is released before the
 * child loop. Then xdr:ext and xdr:off are sent to their parsers with the context. dispose
 * releases and clears every set part.
 */
package app.sheet;

final class Transform2D extends DrawingObjectBase {

    private TextBuffer3 flipH = null;
    private TextBuffer3 flipV = null;
    /**
     * Read from the rot attribute and kept as unconverted text.
     */
    private TextBuffer3 rotation = null;

    private PassthroughRecord extent = null;
    private PassthroughRecord offset = null;

    private Transform2D(XmlNode xml) {
        super(xml);
        flipH = null;
        flipV = null;
        rotation = null;
        extent = null;
        offset = null;
    }

    @Override
    public final void dispose() {
        if (flipH != null) {
            flipH.release();
            flipH = null;
        }
        if (flipV != null) {
            flipV.release();
            flipV = null;
        }
        if (rotation != null) {
            rotation.release();
            rotation = null;
        }
        if (extent != null) {
            extent.release();
            extent = null;
        }
        if (offset != null) {
            offset.release();
            offset = null;
        }

        return;
    }

    public static Transform2D parse(XmlNode element, ValueHolder2 context) {
        XmlNode xml = element;
        Transform2D transform = new Transform2D(xml);
        XmlNode element2 = element;
        ObjectList allChildren = null;
        int count = 0;
        int i = 0;
        XmlNode element3 = null;
        ObjectHolder4 holder = new ObjectHolder4();

        // The three attributes are read in a fixed order, flipH, flipV, rot, each taken from the
        // holder before the next read reuses it.
        element.readAttribute("flipH", holder);
        transform.flipH = holder.takeText();

        element.readAttribute("flipV", holder);
        transform.flipV = holder.takeText();

        element.readAttribute("rot", holder);
        transform.rotation = holder.takeText();

        holder.release();
        allChildren = element.children;
        count = CurrencySymbols.sizeOrZero(allChildren);
        // Only two names are recognized. For example, an element with just xdr:off yields an
        // offset and a null extent.
        for (i = 0; i < count; i++) {
            element3 = (XmlNode) CurrencySymbols.childAt(allChildren, i);
            if (element3.equalsString("xdr:ext")) {
                XmlNode element4 = element3;

                transform.extent = ExtentSizeEffect.parse(element4, context);
            } else if (element3.equalsString("xdr:off")) {
                XmlNode element5 = element3;

                transform.offset = XYTranslateEffect.parse(element5, context);
            }
        }
        return transform;
    }
}
