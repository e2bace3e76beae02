/*
 * Holds the a:clrFrom colour of a ColorChangeEffect as a ColorChoice2 with no added fields; parse
 * runs readSeries on it.
 */
package app.sheet;

final class ColorFromEffect extends ColorChoice2
{
    private ColorFromEffect(XmlNode node)
    {
        super(node);
    }

    @Override
    public final void releaseMembers()
    {
        // no members to release
    }

    public static ColorFromEffect parse(XmlNode node, ValueHolder2 ctx)
    {
        ColorFromEffect effect;
        (effect = new ColorFromEffect(node)).readSeries(ctx);
        return effect;
    }
}
