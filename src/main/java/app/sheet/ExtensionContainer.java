package app.sheet;

/**
 * An EffectNode with no fields, so releaseMembers has nothing to free.
 */
final class ExtensionContainer extends EffectNode
{
    private ExtensionContainer(XmlNode node)
    {
        super(node);
    }

    @Override
    public final void releaseMembers()
    {
        // no members to release
    }

    public static ExtensionContainer parse(XmlNode node, ValueHolder2 ctx)
    {
        ExtensionContainer effect;
        (effect = new ExtensionContainer(node)).readSeries(ctx);
        return effect;
    }
}
