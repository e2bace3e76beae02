/*
 * Keeps the text of a node's lang and val attributes, which parse fills through readSeries.
 * readValue takes those two attribute names and passes any other to the base class.
 */
package app.sheet;

final class TextLanguage
extends PassthroughRecord {
    private TextBuffer3 lang = null;
    private TextBuffer3 val = null;
    private TextLanguage(XmlNode xmlNode) {
        super(xmlNode);
    }
    @Override
    public final void onRelease() {
        if (this.lang != null) {
            this.lang.release();
            this.lang = null;
        }
        if (this.val != null) {
            this.val.release();
            this.val = null;
        }
    }

    public static TextLanguage parse(XmlNode xmlNode, ValueHolder2 ctx) {
        TextLanguage lang = new TextLanguage(xmlNode);
        lang.readSeries(ctx);
        return lang;
    }

    /**
     * getText is called with true for both attributes. Each match replaces the stored text and
     * returns true; unmatched attributes return the base class's result.
     */
    @Override
    public final boolean readValue(TextValue attr, ValueHolder2 ctx) {
        if (attr.equalsString("lang")) {
            this.lang = attr.getText(true);
            return true;
        }
        if (attr.equalsString("val")) {
            this.val = attr.getText(true);
            return true;
        }
        return super.readValue(attr, ctx);
    }
}
