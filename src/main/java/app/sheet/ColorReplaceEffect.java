/*
 * ColorChoice2 subtype for the a:clrRepl child of BlipEffects; it stores nothing itself, and parse
 * only constructs it and calls readSeries.
 */
package app.sheet;

final class ColorReplaceEffect extends ColorChoice2
{
    private ColorReplaceEffect(XmlNode node)
    {
        super(node);
    }

    @Override
    public final void releaseMembers()
    {
        // no members to release
    }

    public static ColorReplaceEffect parse(XmlNode node, ValueHolder2 ctx)
    {
        ColorReplaceEffect effect;
        (effect = new ColorReplaceEffect(node)).readSeries(ctx);
        return effect;
    }
}
