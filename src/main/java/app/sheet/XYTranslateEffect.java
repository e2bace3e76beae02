/*
 * Parses an element holding x and y attributes, with the same fields and reading as
 * XYPositionEffect but as a separate type. parse runs readSeries, and releaseMembers releases each
 * field that was set.
 */
package app.sheet;

final class XYTranslateEffect extends EffectNode {
    private XYTranslateEffect(XmlNode node) {
        super(node);

    }

    private TextBuffer3 xValue = null;
    private TextBuffer3 yValue = null;


    @Override
    public final void releaseMembers() {
        // The null checks let release run on a node where neither attribute appeared.
        if(xValue != null) {
            xValue.release();
            xValue = null;
        }
        if(yValue != null) {
            yValue.release();
            yValue = null;
        }
    }

    public static XYTranslateEffect parse(XmlNode node, ValueHolder2 ctx) {
        XYTranslateEffect effect;
        (effect = new XYTranslateEffect(node)).readSeries(ctx);
        return effect;
    }

    @Override
    public final boolean readValue(TextValue attr, ValueHolder2 ctx) {
        final boolean result;
        TextValue localNode = attr;

        // Only the names x and y return true from this method itself; anything else returns what
        // super.readValue reports.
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
