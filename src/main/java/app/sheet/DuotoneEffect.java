/*
 * ColorChoice2 subtype for the a:duotone child of BlipEffects; it adds no fields and is read by
 * the inherited readSeries that parse calls.
 */
package app.sheet;

final class DuotoneEffect extends ColorChoice2
{
    private DuotoneEffect(XmlNode node)
    {
        super(node);
    }

    @Override
    public final void releaseMembers()
    {
        // no members to release
    }

    public static DuotoneEffect parse(XmlNode node, ValueHolder2 ctx)
    {
        DuotoneEffect effect;
        (effect = new DuotoneEffect(node)).readSeries(ctx);
        return effect;
    }
}
