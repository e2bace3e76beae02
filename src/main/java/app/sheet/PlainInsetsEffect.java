/*
 * InsetsEffect subtype that adds nothing, so releaseMembers is empty and parse just constructs it
 * and calls readSeries.
 */
package app.sheet;

final class PlainInsetsEffect extends InsetsEffect
{
    private PlainInsetsEffect(XmlNode node)
    {
        super(node);
    }

    @Override
    public final void releaseMembers()
    {
        // no members to release
    }

    public static PlainInsetsEffect parse(XmlNode node, ValueHolder2 ctx)
    {
        PlainInsetsEffect effect;
        (effect = new PlainInsetsEffect(node)).readSeries(ctx);
        return effect;
    }
}
