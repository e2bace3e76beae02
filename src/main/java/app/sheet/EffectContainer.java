/*
 * Parses an element into up to eight child effects. readCategory maps each recognised a: tag to
 * its own type's parse or create, using the caller's ctx, and stores the result in a dedicated
 * field. parse builds the node and runs readSeries. There is no readValue override, so every
 * attribute goes to EffectNode. releaseMembers releases whichever children were set and nulls
 * their fields.
 */
package app.sheet;

final class EffectContainer extends EffectNode
{
    private EffectContainer(XmlNode node)
    {
        super(node);
    }

    /**
     * Fields are named for their tags: outerShadow holds ShadowEffect, reflection holds
     * ShadowEffect2 and softEdge holds BlurEffect2, alongside the mappings noted on readCategory.
     */
    private BlurEffect blur = null;
    private FillOverlayEffect fillOverlay = null;
    private GlowEffect glow = null;
    private OuterShadowProps innerShadow = null;
    private ShadowEffect outerShadow = null;
    private InnerShadow presetShadow = null;
    private ShadowEffect2 reflection = null;
    private BlurEffect2 softEdge = null;

    @Override
    public final void releaseMembers()
    {
        // Each child is released and its field nulled, so a field left null because its tag never
        // appeared is simply skipped.
        if(this.blur != null)
        {
            this.blur.release();
            this.blur = null;
        }

        if(this.fillOverlay != null)
        {
            this.fillOverlay.release();
            this.fillOverlay = null;
        }

        if(this.glow != null)
        {
            this.glow.release();
            this.glow = null;
        }
        if(this.innerShadow != null)
        {
            this.innerShadow.release();
            this.innerShadow = null;
        }

        if(this.outerShadow != null)
        {
            this.outerShadow.release();
            this.outerShadow = null;
        }

        if(this.presetShadow != null)
        {
            this.presetShadow.release();
            this.presetShadow = null;
        }

        if(this.reflection != null)
        {
            this.reflection.release();
            this.reflection = null;
        }

        if(this.softEdge != null)
        {
            this.softEdge.release();
            this.softEdge = null;
        }
    }

    public static EffectContainer parse(XmlNode node, ValueHolder2 ctx)
    {
        EffectContainer effect;
        (effect = new EffectContainer(node)).readSeries(ctx);
        return effect;
    }

    /**
     * Each tag is parsed by its own type; for
     * example a:innerShdw uses OuterShadowProps and a:prstShdw uses InnerShadow.
     */
    @Override
    public final boolean readCategory(XmlNode node, ValueHolder2 ctx)
    {
        final boolean result;
        final XmlNode localNode = node;

        // a:blur and a:fillOverlay use the same BlurEffect and FillOverlayEffect types as the
        // matching tags in BlipEffects.
        if(localNode.equalsString("a:blur"))
        {
            this.blur = BlurEffect.parse(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:fillOverlay"))
        {
            this.fillOverlay = FillOverlayEffect.parse(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:glow"))
        {
            this.glow = GlowEffect.parse(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:innerShdw"))
        {
            this.innerShadow = OuterShadowProps.parse(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:outerShdw"))
        {
            this.outerShadow = ShadowEffect.parse(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:prstShdw"))
        {
            this.presetShadow = InnerShadow.parse(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:reflection"))
        {
            // a:reflection and a:softEdge are built by create factories rather than parse, but the
            // result is stored the same way.
            this.reflection = ShadowEffect2.create(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:softEdge"))
        {
            this.softEdge = BlurEffect2.create(node, ctx);
            result = true;
        }
        else
        {
            // Unmatched tags return the superclass's result; a repeated tag leaves only the last
            // child in its field.
            result = super.readCategory(node, ctx);
        }

        return result;
    }

}
