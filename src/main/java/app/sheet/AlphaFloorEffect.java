/*
 * Parses an element into an EffectNode with no fields, so all reading is left to the inherited
 * readSeries that parse calls.
 */
package app.sheet;

final class AlphaFloorEffect extends EffectNode
{
    private AlphaFloorEffect(XmlNode node)
    {
        super(node);
    }

    @Override
    public final void releaseMembers()
    {
        // no members to release
    }

    public static AlphaFloorEffect parse(XmlNode node, ValueHolder2 ctx)
    {
        AlphaFloorEffect effect;
        (effect = new AlphaFloorEffect(node)).readSeries(ctx);
        return effect;
    }
}
