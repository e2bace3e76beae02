/*
 * A layer with visibility, opacity, scale, rotation and start opacity values, none of which are
 * serialized. readFrom and writeTo leave the stream untouched and report success, and getKind
 * returns 0.
 */
package app.sheet;

public final class OffsetLayer extends Layer
{
    public boolean visible = false;
    public double opacity = 0, scale = 0, rotation = 0;
    public boolean ready = false;
    /**
     * The alpha at which the reflection starts, from 0 to 1; fully opaque unless set.
     */
    public double startOpacity = 1.0;

    public OffsetLayer(RefCountedObject parent)
    {
        super(parent);

        this.visible = false;
        this.opacity = 0;
        this.scale = 0;
        this.rotation = 0;
        // The field initializer gives false, but every constructed layer starts with ready true;
        // startOpacity is not reset here and stays at 1.0.
        this.ready = true;
    }

    @Override
    public final void releaseResources()
    {

    }

    @Override
    public final int getKind()
    {
        return 0;
    }

    @Override
    public final boolean readFrom(BinaryReader reader, LinkedSource referenceTable)
    {
        return true;
    }

    @Override
    public final boolean writeTo(AlignedReader writer, LinkedSource referenceTable)
    {
        return true;
    }
}
