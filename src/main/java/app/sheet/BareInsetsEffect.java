/*
 * InsetsEffect subclass that adds no fields; parse builds it and calls readSeries, leaving all
 * reading to InsetsEffect.
 */
package app.sheet;

final class BareInsetsEffect extends InsetsEffect
{
    private BareInsetsEffect(XmlNode node)
    {
        super(node);
    }

    @Override
    public final void releaseMembers()
    {
        // no members to release
    }

    public static BareInsetsEffect parse(XmlNode node, ValueHolder2 ctx)
    {
        BareInsetsEffect effect;
        (effect = new BareInsetsEffect(node)).readSeries(ctx);
        return effect;
    }
}
