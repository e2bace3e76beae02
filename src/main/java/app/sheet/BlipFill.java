/*
 * Parses a blip fill element. readValue keeps the dpi and rotWithShape attributes as text, and
 * readCategory builds the a:blip child as BlipEffects plus the a:srcRect, a:stretch and a:tile
 * children. parse constructs the node and calls readSeries with ctx, and the same ctx flows into
 * each child's parse or create. releaseMembers frees whichever of the six fields were set and
 * nulls them.
 */
package app.sheet;

final class BlipFill extends EffectNode
{
    private BlipFill(XmlNode node)
    {
        super(node);
    }

    private TextBuffer3 dpi = null;
    private TextBuffer3 rotWithShape = null;
    /**
     * blip is the only child built through a parse method; the other three come from create
     * factories.
     */
    private BlipEffects blip = null;
    private InsetsPlainEffect srcRect = null;
    private FillRectEffect stretch = null;
    private TransformEffect tile = null;

    @Override
    public final void releaseMembers()
    {
        // Releasing each non-null field and then nulling it lets a node with only some children
        // set, or none at all, be released without any null check by the caller.
        if(this.dpi != null)
        {
            this.dpi.release();
            this.dpi = null;
        }

        if(this.rotWithShape != null)
        {
            this.rotWithShape.release();
            this.rotWithShape = null;
        }

        if(this.blip != null)
        {
            this.blip.release();
            this.blip = null;
        }

        if(this.srcRect != null)
        {
            this.srcRect.release();
            this.srcRect = null;
        }

        if(this.stretch != null)
        {
            this.stretch.release();
            this.stretch = null;
        }

        if(this.tile != null)
        {
            this.tile.release();
            this.tile = null;
        }
    }


    public static BlipFill parse(XmlNode node, ValueHolder2 ctx)
    {
        BlipFill effect;
        (effect = new BlipFill(node)).readSeries(ctx);
        return effect;
    }

    @Override
    public final boolean readValue(TextValue attr, ValueHolder2 ctx)
    {
        final boolean result;
        TextValue localNode = attr;

        // Each matched attribute returns true; a repeated dpi or rotWithShape keeps only the last
        // text.
        if(localNode.equalsString("dpi"))
        {
            this.dpi = localNode.getText(true);
            result = true;
        }
        else if(localNode.equalsString("rotWithShape"))
        {
            this.rotWithShape= localNode.getText(true);
            result = true;
        }
        else
        {
            result = super.readValue(attr, ctx);
        }

        return result;
    }

    /**
     * a:tile maps to TransformEffect and a:srcRect
     * to InsetsPlainEffect; unmatched tags go to the superclass.
     */
    @Override
    public final boolean readCategory(XmlNode node, ValueHolder2 ctx)
    {
        final boolean result;
        final XmlNode localNode = node;

        // a:blip goes to BlipEffects, whose readCategory in turn fills in the per-effect children.
        if(localNode.equalsString("a:blip"))
        {
            this.blip = BlipEffects.parse(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:srcRect"))
        {
            this.srcRect = InsetsPlainEffect.create(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:stretch"))
        {
            this.stretch = FillRectEffect.create(node, ctx);
            result = true;
        }
        else if(localNode.equalsString("a:tile"))
        {
            this.tile = TransformEffect.create(node, ctx);
            result = true;
        }
        else
        {
            result = super.readCategory(node, ctx);
        }

        return result;
    }
}
