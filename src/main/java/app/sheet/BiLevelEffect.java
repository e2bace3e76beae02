/*
 * Parses an element that keeps its thresh attribute. It has the same shape as AlphaBiLevelEffect
 * but is a separate type, so BlipEffects stores it in its own biLevel field.
 */
package app.sheet;

final class BiLevelEffect extends EffectNode
{
    private BiLevelEffect(XmlNode node)
    {
        super(node);
    }

    private TextBuffer3 threshold = null;

    @Override
    public final void releaseMembers()
    {
        if(this.threshold != null)
        {
            this.threshold.release();
            this.threshold = null;
        }
    }

    public static BiLevelEffect parse(XmlNode node, ValueHolder2 ctx)
    {
        BiLevelEffect effect;
        (effect = new BiLevelEffect(node)).readSeries(ctx);
        return effect;
    }

    @Override
    public final boolean readValue(TextValue attr, ValueHolder2 ctx)
    {
        final boolean result;
        TextValue localNode = attr;

        // A matched thresh returns true; other names return whatever the superclass readValue
        // reports.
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
