/*
 * Parses an element that keeps its attribute named a. parse runs readSeries, readValue stores that
 * attribute, and releaseMembers releases it and clears the field.
 */
package app.sheet;

final class AlphaReplaceEffect extends EffectNode
{
    private AlphaReplaceEffect(XmlNode node)
    {
        super(node);
    }

    private TextBuffer3 alpha = null;

    @Override
    public final void releaseMembers()
    {
        if(this.alpha != null)
        {
            this.alpha.release();
            this.alpha = null;
        }
    }

    public static AlphaReplaceEffect parse(XmlNode node, ValueHolder2 ctx)
    {
        AlphaReplaceEffect effect;
        (effect = new AlphaReplaceEffect(node)).readSeries(ctx);
        return effect;
    }

    @Override
    public final boolean readValue(TextValue attr, ValueHolder2 ctx)
    {
        final boolean result;
        TextValue localNode = attr;

        // The literal a is the attribute name, not the a: tag prefix used elsewhere; any other
        // name returns the superclass result.
        if(localNode.equalsString("a"))
        {
            this.alpha = localNode.getText(true);
            result = true;
        }
        else
        {
            result = super.readValue(attr, ctx);
        }

        return result;
    }
}
