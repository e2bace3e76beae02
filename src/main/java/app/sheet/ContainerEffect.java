package app.sheet;

/**
 * Parsed for a:cont in AlphaModulateEffect; behavior comes from EffectNode.
 */
final class ContainerEffect extends EffectNode
{
    private ContainerEffect(XmlNode node)
    {
        super(node);
    }

    @Override
    public final void releaseMembers()
    {
        // no members to release
    }

    public static ContainerEffect parse(XmlNode node, ValueHolder2 ctx)
    {
        ContainerEffect effect;
        (effect = new ContainerEffect(node)).readSeries(ctx);
        return effect;
    }
}
