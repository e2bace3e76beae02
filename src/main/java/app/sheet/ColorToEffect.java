/*
 * Holds the a:clrTo colour of a ColorChangeEffect; like ColorFromEffect it adds no fields and is
 * read through readSeries.
 */
package app.sheet;

final class ColorToEffect extends ColorChoice2
{
    private ColorToEffect(XmlNode node)
    {
        super(node);
    }

    @Override
    public final void releaseMembers()
    {
        // no members to release
    }

    public static ColorToEffect parse(XmlNode node, ValueHolder2 ctx)
    {
        ColorToEffect effect;
        (effect = new ColorToEffect(node)).readSeries(ctx);
        return effect;
    }
}
