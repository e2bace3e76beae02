/*
 * Parses a glow element as a ColorChoice2 subtype plus one rad attribute, stored as radius;
 * EffectContainer creates it for a:glow.
 */
package app.sheet;

final class GlowEffect extends ColorChoice2
{
    private GlowEffect(XmlNode node)
    {
        super(node);
    }

    private TextBuffer3 radius = null;

    @Override
    public final void releaseMembers()
    {
        if(this.radius != null)
        {
            this.radius.release();
            this.radius = null;
        }
    }

    public static GlowEffect parse(XmlNode node, ValueHolder2 ctx)
    {
        GlowEffect effect;
        (effect = new GlowEffect(node)).readSeries(ctx);
        return effect;
    }

    @Override
    public final boolean readValue(TextValue attr, ValueHolder2 ctx)
    {
        final boolean result;
        TextValue localNode = attr;

        // rad returns true here; every other name goes to ColorChoice2's readValue, and its result
        // is returned.
        if(localNode.equalsString("rad"))
        {
            this.radius = localNode.getText(true);
            result=true;
        }
        else
        {
            result = super.readValue(attr, ctx);
        }

        return result;
    }
}
