/*
 * Base type for layers that hang off an owner object. Subclasses override duplicate, getKind,
 * readFrom and writeTo; the defaults here return null, 0 and false. updateOwner passes a flag to
 * the owner by checking its runtime type.
 */
package app.sheet;

public class Layer extends RefCountedObject
{
    public RefCountedObject owner = null;

    public Layer(RefCountedObject owner)
    {
        super();

        this.owner = owner;
    }

    @Override
    public void releaseResources()
    {
    }

    /**
     * Checks the owner type in order and calls the matching method; for a null owner or any other
     * type it returns false without doing anything.
     */
    public final boolean updateOwner(boolean style)
    {
        boolean success = false;

        if (this.owner instanceof ShapeNode3)
        {
            success = ((ShapeNode3) (this.owner)).isFilled(style);
        }
        else if (this.owner instanceof GroupShape3)
        {
            success = ((GroupShape3) (this.owner)).readFlag(style);
        }
        else if (this.owner instanceof LayoutNoneShape)
        {
            success = ((LayoutNoneShape) (this.owner)).readFlag(style);
        }

        return success;
    }

    public Layer duplicate()
    {
        return null;
    }

    public void copyInto(Layer t)
    {
    }

    public int getKind()
    {
        return 0;
    }

    public boolean readFrom(BinaryReader stream, LinkedSource referenceTable)
    {
        return false;
    }

    public boolean writeTo(AlignedReader stream, LinkedSource referenceTable)
    {
        return false;
    }
}
