/*
 * Parses an image element into three attribute texts and up to eighteen child objects. readValue
 * keeps cstate, r:embed and link as TextBuffer3 values. readCategory builds one child per
 * recognised a: tag, from the alpha adjustments through blur, duotone, hsl and tint, each by its
 * own type's parse or create with the same ctx. Every field starts null and stays null unless its
 * tag or attribute appears, so releaseMembers tests each field before releasing it. BlipFill holds
 * one of these for its a:blip child.
 */
package app.sheet;

final class BlipEffects extends EffectNode
{
    private BlipEffects(XmlNode node)
    {
        super(node);
    }

    /**
     * Attribute values captured by readValue; r:embed lands in embed and link in link.
     */
    private TextBuffer3 cstate = null;
    private TextBuffer3 embed = null;
    private TextBuffer3 link = null;
    /**
     * Child fields, one per tag in readCategory; the a:grayscl tag is held as NoFillProps and the
     * a:tint tag as HueEffect.
     */
    private AlphaBiLevelEffect alphaBiLevel = null;
    private AlphaCeilingEffect alphaCeiling = null;
    private AlphaFloorEffect alphaFloor = null;
    private AlphaInverseEffect alphaInverse = null;
    private AlphaModulateEffect alphaMod = null;
    private AlphaModulateFixedEffect alphaModFix = null;
    private AlphaReplaceEffect alphaReplace = null;
    private BiLevelEffect biLevel = null;
    private BlurEffect blur = null;
    private ColorChangeEffect colorChange = null;
    private ColorReplaceEffect colorReplace = null;
    private DuotoneEffect duotone = null;
    private ExtensionList3 extensions = null;
    private FillOverlayEffect fillOverlay = null;
    private NoFillProps grayscale = null;
    private HslEffect hsl = null;
    private LuminanceEffect luminance = null;
    private HueEffect tint = null;

    @Override
    public final void releaseMembers()
    {
        // Each block releases and then nulls its field, so releaseMembers can run more than once
        // and skips whatever was never parsed.
        if(this.cstate != null)
        {
            this.cstate.release();
            this.cstate = null;
        }

        if(this.embed != null)
        {
            this.embed.release();
            this.embed = null;
        }

        if(this.link != null)
        {
            this.link.release();
            this.link = null;
        }

        if(this.alphaBiLevel != null)
        {
            this.alphaBiLevel.release();
            this.alphaBiLevel = null;
        }

        if(this.alphaCeiling != null)
        {
            this.alphaCeiling.release();
            this.alphaCeiling = null;
        }

        if(this.alphaFloor != null)
        {
            this.alphaFloor.release();
            this.alphaFloor = null;
        }

        if(this.alphaInverse != null)
        {
            this.alphaInverse.release();
            this.alphaInverse = null;
        }

        if(this.alphaMod != null)
        {
            this.alphaMod.release();
            this.alphaMod = null;
        }

        if(this.alphaModFix != null)
        {
            this.alphaModFix.release();
            this.alphaModFix = null;
        }

        if(this.alphaReplace != null)
        {
            this.alphaReplace.release();
            this.alphaReplace = null;
        }

        if(this.biLevel != null)
        {
            this.biLevel.release();
            this.biLevel = null;
        }

        if(this.blur != null)
        {
            this.blur.release();
            this.blur = null;
        }

        if(this.colorChange != null)
        {
            this.colorChange.release();
            this.colorChange = null;
        }

        if(this.colorReplace != null)
        {
            this.colorReplace.release();
            this.colorReplace = null;
        }

        if(this.duotone != null)
        {
            this.duotone.release();
            this.duotone = null;
        }

        if(this.extensions != null)
        {
            this.extensions.release();
            this.extensions = null;
        }

        if(this.fillOverlay != null)
        {
            this.fillOverlay.release();
            this.fillOverlay = null;
        }

        if(this.grayscale != null)
        {
            this.grayscale.release();
            this.grayscale = null;
        }

        if(this.hsl != null)
        {
            this.hsl.release();
            this.hsl = null;
        }

        if(this.luminance != null)
        {
            this.luminance.release();
            this.luminance = null;
        }

        if(this.tint != null)
        {
            this.tint.release();
            this.tint = null;
        }
    }

    /**
     * Builds the node, then runs readSeries with ctx before returning it; the node and all its
     * children share that ctx.
     */
    public static BlipEffects parse(XmlNode node, ValueHolder2 ctx)
    {
        BlipEffects effect;
        (effect = new BlipEffects(node)).readSeries(ctx);
        return effect;
    }

    @Override
    public final boolean readValue(TextValue attr, ValueHolder2 ctx)
    {
        final boolean result;
        TextValue localNode = attr;

        // The namespace check comes first, but each branch compares one exact name, so the order
        // of these branches does not change the result.
        if(localNode.equalsString("xmlns:r"))
        {
            // the namespace declaration is accepted but not kept
            result = true;
        }
        else if(localNode.equalsString("cstate"))
        {
            // Unprefixed names such as cstate and link are matched bare, whereas embed is matched
            // only in the form r:embed.
            this.cstate = localNode.getText(true);
            result = true;
        }
        else if(localNode.equalsString("r:embed"))
        {
            this.embed = localNode.getText(true);
            result = true;
        }
        else if(localNode.equalsString("link"))
        {
            this.link = localNode.getText(true);
            result = true;
        }
        else
        {
            // Unrecognised attributes return the superclass's result rather than false.
            result = super.readValue(attr, ctx);
        }

        return result;
    }

    /**
     * A repeated tag replaces the earlier child in its field.
     */
    @Override
    public final boolean readCategory(XmlNode node, ValueHolder2 ctx)
    {
        final boolean result;
        final XmlNode localNode = node;

        // Tags must match exactly, including the a: prefix; for example an element named
        // alphaBiLevel with no prefix falls through to super.readCategory.
        if(localNode.equalsString("a:alphaBiLevel"))
        {
            this.alphaBiLevel = AlphaBiLevelEffect.parse(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:alphaCeiling"))
        {
            // The alpha ceiling, floor and inverse children carry no fields of their own, yet each
            // is still stored and later released.
            this.alphaCeiling = AlphaCeilingEffect.parse(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:alphaFloor"))
        {
            this.alphaFloor = AlphaFloorEffect.parse(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:alphaInv"))
        {
            this.alphaInverse = AlphaInverseEffect.parse(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:alphaMod"))
        {
            // a:alphaMod yields an AlphaModulateEffect, which in turn may hold an a:cont child as
            // a ContainerEffect.
            this.alphaMod = AlphaModulateEffect.parse(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:alphaModFix"))
        {
            this.alphaModFix = AlphaModulateFixedEffect.parse(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:alphaRepl"))
        {
            this.alphaReplace = AlphaReplaceEffect.parse(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:biLevel"))
        {
            this.biLevel = BiLevelEffect.parse(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:blur"))
        {
            // a:blur uses the same BlurEffect type that EffectContainer uses for its own a:blur
            // tag.
            this.blur = BlurEffect.parse(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:clrChange"))
        {
            // a:clrChange builds a ColorChangeEffect, which reads its own a:clrFrom and a:clrTo
            // children.
            this.colorChange = ColorChangeEffect.parse(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:clrRepl"))
        {
            this.colorReplace = ColorReplaceEffect.parse(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:duotone"))
        {
            this.duotone = DuotoneEffect.parse(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:extLst"))
        {
            // The extension list is built through ExtensionList3.create, not a parse method, and
            // is kept in extensions.
            this.extensions = ExtensionList3.create(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:fillOverlay"))
        {
            this.fillOverlay = FillOverlayEffect.parse(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:grayscl"))
        {
            // a:grayscl is parsed as NoFillProps, so its content is read by that type rather than
            // by an effect class.
            this.grayscale = NoFillProps.parse(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:hsl"))
        {
            this.hsl = HslEffect.parse(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:lum"))
        {
            this.luminance = LuminanceEffect.parse(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:tint"))
        {
            // a:tint goes through HueEffect.create, and the result is kept in the field named
            // tint.
            this.tint = HueEffect.create(node, ctx);
            result = true;
        }
        else
        {
            // Any other child tag gets the superclass's answer, which readCategory returns
            // unchanged.
            result = super.readCategory(node, ctx);
        }

        return result;
    }
}
