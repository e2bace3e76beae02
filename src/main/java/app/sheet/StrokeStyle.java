/*
 * A stroke layer with an enabled flag, a cap style, a width, a scale, skew, offset and rotation,
 * and an optional owned IntFlag paint. readFrom and writeTo leave the stream untouched and report
 * success, so none of these values are serialized. duplicate keeps the same owner and cloneFor
 * attaches the copy to a given object; both fill it through copyFields, which gives the copy its
 * own copy of the paint.
 */
package app.sheet;

public final class StrokeStyle extends Layer
{
    public boolean enabled = false;
    public ShadowStyle capStyle = ShadowStyle._ss_outer;
    public double width = 0, skewX = 0, skewY = 0, rotation = 0;
    private IntFlag paint = null;
    public double scaleX = 1.0, scaleY = 1.0;
    public double offsetX = 0, offsetY = 0;

    public StrokeStyle(RefCountedObject parent)
    {
        super(parent);
        this.enabled = false;
        this.capStyle = ShadowStyle._ss_outer;
        this.width = 0;
        this.paint = null;
        this.scaleX = 1.0;
        this.scaleY = 1.0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.skewX = 0;
        this.skewY = 0;
        this.rotation = 0;
    }

    @Override
    public final void releaseResources()
    {
        if (this.paint != null)
        {
            this.paint.release();
            this.paint = null;
        }
    }

    /**
     * Creates the paint on first request, so this never returns null.
     */
    public final IntFlag getPaint()
    {
        if (this.paint == null)
        {
            this.paint = new IntFlag();
        }
        return this.paint;
    }

    /**
     * Releases the old paint before retaining the new one; passing the current paint leaves
     * everything as it is.
     */
    public final void setPaint(IntFlag another)
    {
        if (another != this.paint)
        {
            if (this.paint != null)
            {
                this.paint.release();
                this.paint = null;
            }

            this.paint = (IntFlag) (another == null ? null : another.retain());
        }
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

    @Override
    public final Layer duplicate()
    {
        StrokeStyle t = new StrokeStyle(this.owner);
        this.copyFields(t);
        return t;
    }

    public final StrokeStyle cloneFor(RefCountedObject object)
    {
        StrokeStyle t = new StrokeStyle(object);
        this.copyFields(t);
        return t;
    }

    private void copyFields(StrokeStyle t)
    {
        t.enabled = this.enabled;
        t.width = this.width;
        t.capStyle = this.capStyle;
        t.skewX = this.skewX;
        t.scaleX = this.scaleX;
        t.scaleY = this.scaleY;
        t.offsetX = this.offsetX;
        t.offsetY = this.offsetY;
        t.skewY = this.skewY;
        t.rotation = this.rotation;

        // A null paint here clears any paint on the target.
        if (this.paint == null)
        {
            t.setPaint(null);
        }
        else
        {
            // setPaint retains the copied paint, so the local reference is released afterwards and
            // only the target keeps holding it.
            IntFlag clone = this.paint.copy();
            t.setPaint(clone);
            clone.release();
        }
    }

}
