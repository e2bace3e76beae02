/*
 * Wraps an element as an EffectNode that stores nothing of its own; parse constructs it and runs
 * readSeries before handing it back.
 */
package app.sheet;

final class AlphaCeilingEffect extends EffectNode
{
    private AlphaCeilingEffect(XmlNode node)
    {
        super(node);
    }

    @Override
    public final void releaseMembers()
    {
        // no members to release
    }

    public static AlphaCeilingEffect parse(XmlNode node, ValueHolder2 ctx)
    {
        AlphaCeilingEffect effect;
        (effect = new AlphaCeilingEffect(node)).readSeries(ctx);
        return effect;
    }
}
