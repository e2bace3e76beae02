package app.sheet;

/**
 * Parsed for a:cont in AlphaModulateEffect; behavior comes from PassEffect.
 */
final class ContainerEffect extends PassEffect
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
        (effect = new ContainerEffect(node)).parseContent(ctx);
        return effect;
    }
}
