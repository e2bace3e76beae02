/*
 * Builds a ColorChoice2 node with no fields of its own; parse calls readSeries on it, so any
 * reading uses the inherited ColorChoice2 methods.
 */
package app.sheet;

final class AlphaInverseEffect extends ColorChoice2
{
    private AlphaInverseEffect(XmlNode node)
    {
        super(node);
    }

    @Override
    public final void releaseMembers()
    {
        // no members to release
    }

    public static AlphaInverseEffect parse(XmlNode node, ValueHolder2 ctx)
    {
        AlphaInverseEffect effect;
        (effect = new AlphaInverseEffect(node)).readSeries(ctx);
        return effect;
    }
}
