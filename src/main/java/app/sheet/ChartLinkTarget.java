/*
 * Stores the element's own text, obtained through getText(true), as the ref of this link target.
 */
package app.sheet;

final class ChartLinkTarget extends ChartGroupSimple {
    public TextBuffer3 ref = null;

    private ChartLinkTarget(XmlNode element) {
        super(element);
        this.ref = null;
    }

    @Override
    public final void releaseChildren() {
        // The text buffer belongs to this node and is freed only here. The field is cleared so
        // that a repeated call is harmless.
        if (this.ref != null) {
            this.ref.release();
            this.ref = null;
        }
    }

    public static ChartLinkTarget parse(XmlNode element) {
        ChartLinkTarget target;
        target = new ChartLinkTarget(element);
        target.ref = element.getText(true);
        return target;
    }
}
