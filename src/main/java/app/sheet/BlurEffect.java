/*
 * Parses a blur element that keeps two attributes, grow and rad, as TextBuffer3 fields.
 * BlipEffects and EffectContainer both use this type for their a:blur child. parse runs
 * readSeries, and releaseMembers frees both fields.
 */
package app.sheet;

final class BlurEffect extends EffectNode
{
    private BlurEffect(XmlNode node)
    {
        super(node);
    }

    private TextBuffer3 grow = null;
    private TextBuffer3 radius = null;

    @Override
    public final void releaseMembers()
    {
        if(this.grow != null)
        {
            this.grow.release();
            this.grow = null;
        }

        if(this.radius != null)
        {
            this.radius.release();
            this.radius = null;
        }
    }

    public static BlurEffect parse(XmlNode node, ValueHolder2 ctx)
    {
        BlurEffect effect;
        (effect = new BlurEffect(node)).readSeries(ctx);
        return effect;
    }

    @Override
    public final boolean readValue(TextValue attr, ValueHolder2 ctx)
    {
        final boolean result;
        TextValue localNode = attr;

        // grow is checked before rad, but each branch compares one exact name, so the order does
        // not change the result; other names go to the superclass.
        if(localNode.equalsString("grow"))
        {
            this.grow = localNode.getText(true);
            result = true;
        }
        else if(localNode.equalsString("rad"))
        {
            this.radius = localNode.getText(true);
            result = true;
        }
        else
        {
            result = super.readValue(attr, ctx);
        }

        return result;
    }
}
