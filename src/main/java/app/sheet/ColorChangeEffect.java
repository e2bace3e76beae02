/*
 * Parses a colour change element holding a useA attribute and two colour children, a:clrFrom and
 * a:clrTo, each a ColorChoice2 subtype. readValue captures useA, readCategory builds the two
 * children with the shared ctx, and releaseMembers frees all three. BlipEffects creates this type
 * for its a:clrChange tag.
 */
package app.sheet;

final class ColorChangeEffect extends EffectNode
{
    private ColorChangeEffect(XmlNode node)
    {
        super(node);
    }

    private TextBuffer3 useAlpha = null;

    /**
     * The two ends of the change are separate types, ColorFromEffect and ColorToEffect, and
     * neither adds fields of its own.
     */
    private ColorFromEffect colorFrom = null;
    private ColorToEffect colorTo = null;

    @Override
    public final void releaseMembers()
    {
        if(this.useAlpha != null)
        {
            this.useAlpha.release();
            this.useAlpha = null;
        }

        if(this.colorFrom != null)
        {
            this.colorFrom.release();
            this.colorFrom = null;
        }

        if(this.colorTo != null)
        {
            this.colorTo.release();
            this.colorTo = null;
        }
    }

    public static ColorChangeEffect parse(XmlNode node, ValueHolder2 ctx)
    {
        ColorChangeEffect effect;
        (effect = new ColorChangeEffect(node)).readSeries(ctx);
        return effect;
    }

    @Override
    public final boolean readValue(TextValue attr, ValueHolder2 ctx)
    {
        final boolean result;
        TextValue localNode = attr;

        // Only useA is claimed here; any other attribute returns the superclass's readValue
        // result.
        if(localNode.equalsString("useA"))
        {
            this.useAlpha = localNode.getText(true);
            result = true;
        }
        else
        {
            result = super.readValue(attr, ctx);
        }
        return result;
    }

    /**
     * Tags other than the matched ones get the superclass's handling.
     */
    @Override
    public final boolean readCategory(XmlNode node, ValueHolder2 ctx)
    {
        final boolean result;
        final XmlNode localNode = node;

        // Either child may be absent, leaving its field null, which releaseMembers tolerates.
        if(localNode.equalsString("a:clrFrom"))
        {
            this.colorFrom = ColorFromEffect.parse(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:clrTo"))
        {
            this.colorTo = ColorToEffect.parse(node, ctx);
            result = true;
        }
        else
        {
            result = super.readCategory(node, ctx);
        }

        return result;
    }
}
