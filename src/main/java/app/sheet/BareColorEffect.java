/*
 * ColorChoice2 node with no added state; parse constructs it and calls readSeries, so all reading
 * is inherited.
 */
package app.sheet;

final class BareColorEffect extends ColorChoice2
{
    private BareColorEffect(XmlNode node)
    {
        super(node);
    }

    @Override
    public final void releaseMembers()
    {
        // no members to release
    }

    public static BareColorEffect parse(XmlNode node, ValueHolder2 ctx)
    {
        BareColorEffect effect;
        (effect = new BareColorEffect(node)).readSeries(ctx);
        return effect;
    }
}
