/*
 * Parses a fill overlay element as a PassEffect3 subtype that adds one attribute, blend, kept as a
 * TextBuffer3. BlipEffects and EffectContainer both build this type for a:fillOverlay.
 */
package app.sheet;

final class FillOverlayEffect extends PassEffect3
{
    private FillOverlayEffect(XmlNode node)
    {
        super(node);
    }

    private TextBuffer3 blend = null;

    @Override
    public final void releaseMembers()
    {
        if(this.blend != null)
        {
            this.blend.release();
            this.blend = null;
        }
    }



    public static FillOverlayEffect parse(XmlNode node, ValueHolder2 ctx)
    {
        FillOverlayEffect effect;
        (effect = new FillOverlayEffect(node)).readSeries(ctx);
        return effect;
    }

    @Override
    public final boolean readValue(TextValue attr, ValueHolder2 ctx)
    {
        final boolean result;
        TextValue localNode = attr;

        // blend is the only name claimed here; anything else returns PassEffect3's readValue
        // result.
        if(localNode.equalsString("blend"))
        {
            this.blend = localNode.getText(true);
            result = true;
        }
        else
        {
            result = super.readValue(attr, ctx);
        }

        return result;
    }

}
