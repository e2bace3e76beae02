/*
 * Plain EffectNode with nothing to store or release; parse creates it and runs readSeries with the
 * given context.
 */
package app.sheet;

final class BareEffect extends EffectNode
{
    private BareEffect(XmlNode node)
    {
        super(node);
    }

    @Override
    public final void releaseMembers()
    {
        // no members to release
    }

    public static BareEffect parse(XmlNode node, ValueHolder2 ctx)
    {
        BareEffect effect;
        (effect = new BareEffect(node)).readSeries(ctx);
        return effect;
    }
}
