/*
 * Keeps the text of a chart element, taken with getText(true), in ref.
 */
package app.sheet;

final class ChartLinkRef extends ChartGroupSimple {
    public TextBuffer3 ref = null;

    private ChartLinkRef(XmlNode element) {
        super(element);
        this.ref = null;
    }

    @Override
    public final void releaseChildren() {
        // This node owns ref: releaseChildren frees it and nulls the field, so a second call does
        // nothing.
        if (this.ref != null) {
            this.ref.release();
            this.ref = null;
        }
    }

    public static ChartLinkRef parse(XmlNode element) {
        ChartLinkRef link;
        link = new ChartLinkRef(element);
        link.ref = element.getText(true);
        return link;
    }
}
