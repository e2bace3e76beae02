/*
 * ColorChoice2 subtype adding no fields or overrides beyond an empty releaseMembers; parse builds
 * it and runs readSeries.
 */
package app.sheet;

final class PlainColorEffect extends ColorChoice2
{
    private PlainColorEffect(XmlNode node)
    {
        super(node);
    }

    @Override
    public final void releaseMembers()
    {
        // no members to release
    }

    public static PlainColorEffect parse(XmlNode node, ValueHolder2 ctx)
    {
        PlainColorEffect effect;
        (effect = new PlainColorEffect(node)).readSeries(ctx);
        return effect;
    }
}
