/*
 * Parses an element that keeps the amt attribute as a TextBuffer3. readValue claims amt and
 * returns true, passes other names to the superclass, and releaseMembers frees the stored text.
 */
package app.sheet;

final class AlphaModulateFixedEffect extends EffectNode
{
    private AlphaModulateFixedEffect(XmlNode node)
    {
        super(node);
    }

    private TextBuffer3 amount = null;

    @Override
    public final void releaseMembers()
    {
        if(this.amount != null)
        {
            this.amount.release();
            this.amount = null;
        }
    }

    public static AlphaModulateFixedEffect parse(XmlNode node, ValueHolder2 ctx)
    {
        AlphaModulateFixedEffect effect;
        (effect = new AlphaModulateFixedEffect(node)).readSeries(ctx);
        return effect;
    }

    @Override
    public final boolean readValue(TextValue attr, ValueHolder2 ctx)
    {
        final boolean result;
        TextValue localNode = attr;

        // Only the exact name amt is taken here; a repeated amt overwrites the field with the
        // later text.
        if(localNode.equalsString("amt"))
        {
            this.amount = localNode.getText(true);
            result = true;
        }
        else
        {
            result = super.readValue(attr, ctx);
        }

        return result;
    }
}
