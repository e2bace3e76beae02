/*
 * Parses an element that keeps x and y attributes as TextBuffer3 fields. readValue takes those two
 * names and sends others to the superclass, and releaseMembers frees and clears each field that
 * was set.
 */
package app.sheet;

final class XYPositionEffect extends EffectNode {
    private XYPositionEffect(XmlNode node) {
        super(node);

    }

    private TextBuffer3 xValue = null;
    private TextBuffer3 yValue = null;


    @Override
    public final void releaseMembers() {
        if(xValue != null) {
            xValue.release();
            xValue = null;
        }
        if(yValue != null) {
            yValue.release();
            yValue = null;
        }
    }


    public static XYPositionEffect parse(XmlNode node, ValueHolder2 ctx) {
        XYPositionEffect effect;
        (effect = new XYPositionEffect(node)).readSeries(ctx);
        return effect;
    }

    @Override
    public final boolean readValue(TextValue attr, ValueHolder2 ctx) {
        final boolean result;
        TextValue localNode = attr;

        // Either coordinate may be missing, leaving its field null; a repeated x or y keeps only
        // the later text.
        if(localNode.equalsString("x")) {
            this.xValue = localNode.getText(true);
            result = true;
        } else if(localNode.equalsString("y")) {
            this.yValue = localNode.getText(true);
            result = true;
        } else {
            result = super.readValue(attr, ctx);
        }

        return result;
    }
}
