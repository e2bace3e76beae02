/*
 * Parses one effect element into an EffectNode subclass that keeps a single attribute, thresh, as
 * a TextBuffer3. parse builds the node and runs readSeries, readValue captures the attribute, and
 * releaseMembers frees it.
 */
package app.sheet;

final class AlphaBiLevelEffect extends EffectNode
{
    private AlphaBiLevelEffect(XmlNode node)
    {
        super(node);
    }

    private TextBuffer3 threshold = null;

    @Override
    public final void releaseMembers()
    {
        // Releasing and then nulling the field means a second call finds null and does nothing.
        if(this.threshold != null)
        {
            this.threshold.release();
            this.threshold = null;
        }
    }

    public static AlphaBiLevelEffect parse(XmlNode node, ValueHolder2 ctx)
    {
        AlphaBiLevelEffect effect;
        (effect = new AlphaBiLevelEffect(node)).readSeries(ctx);
        return effect;
    }

    @Override
    public final boolean readValue(TextValue attr, ValueHolder2 ctx)
    {
        final boolean result;
        TextValue localNode = attr;

        if(localNode.equalsString("thresh"))
        {
            this.threshold = localNode.getText(true);
            result = true;
        }
        else
        {
            result = super.readValue(attr, ctx);
        }

        return result;
    }
}
