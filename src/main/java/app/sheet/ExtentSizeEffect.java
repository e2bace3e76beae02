/*
 * Parses an element that keeps its cx and cy attributes as TextBuffer3 fields. readValue captures
 * them and passes other names to the superclass, and releaseMembers frees whichever were set.
 */
package app.sheet;

final class ExtentSizeEffect extends EffectNode {
    private ExtentSizeEffect(XmlNode node) {
        super(node);

    }

    private TextBuffer3 cxValue = null;
    private TextBuffer3 cyValue = null;


    @Override
    public final void releaseMembers() {
        // Releasing and then nulling each field means a repeated call does nothing more.
        if(cxValue != null) {
            cxValue.release();
            cxValue = null;
        }
        if(cyValue != null) {
            cyValue.release();
            cyValue = null;
        }
    }

    public static ExtentSizeEffect parse(XmlNode node, ValueHolder2 ctx) {
        ExtentSizeEffect effect;
        (effect = new ExtentSizeEffect(node)).readSeries(ctx);
        return effect;
    }

    @Override
    public final boolean readValue(TextValue attr, ValueHolder2 ctx) {
        final boolean result;
        TextValue localNode = attr;

        // Each matched name returns true; if only cx appears, cyValue stays null and its release
        // is skipped.
        if(localNode.equalsString("cx")) {
            this.cxValue = localNode.getText(true);
            result = true;
        } else if(localNode.equalsString("cy")) {
            this.cyValue = localNode.getText(true);
            result = true;
        } else {
            result = super.readValue(attr, ctx);
        }

        return result;
    }
}
