/*
 * Parses an element whose only kept child is a:cont, which readCategory turns into a
 * ContainerEffect. parse runs readSeries, and releaseMembers frees that child.
 */
package app.sheet;

final class AlphaModulateEffect extends EffectNode
{
    private AlphaModulateEffect(XmlNode node)
    {
        super(node);
    }

    private ContainerEffect container = null;

    @Override
    public final void releaseMembers()
    {
        // Nulling the field after release leaves the node empty, so a repeat call skips the block.
        if(this.container != null)
        {
            this.container.release();
            this.container = null;
        }
    }

    public static AlphaModulateEffect parse(XmlNode node, ValueHolder2 ctx)
    {
        AlphaModulateEffect effect;
        (effect = new AlphaModulateEffect(node)).readSeries(ctx);
        return effect;
    }

    /**
     * Tag names are matched with the a: prefix.
     */
    @Override
    public final boolean readCategory(XmlNode node, ValueHolder2 ctx)
    {
        final boolean result;
        final XmlNode localNode = node;

        // A second a:cont replaces the stored ContainerEffect; any other tag returns the
        // superclass's answer.
        if(localNode.equalsString("a:cont"))
        {
            this.container = ContainerEffect.parse(node, ctx);
            result = true;
        }
        else
        {
            result = super.readCategory(node, ctx);
        }

        return result;
    }
}
