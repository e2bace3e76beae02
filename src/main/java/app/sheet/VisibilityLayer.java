/*
 * A ShapeBase2 node with one extra flag. copyPropertiesToRaw copies visible6 along with the base
 * properties, while copyPropertiesTo copies only the base properties, so the target keeps its own
 * flag. Record size, reading and compatibility checks go only to the base class.
 */
package app.sheet;

final class VisibilityLayer extends ShapeBase2
{
    public boolean visible6 = false;

    public VisibilityLayer(RefCountedObject parent)
    {
        super(parent);
        this.visible6 = false;
    }

    @Override
    public final void releaseResources()
    {
    }

    @Override
    public final void applyChanges(ConnectorShape connector, int delta)
    {
        super.applyChanges(connector, delta);
    }

    /**
     * Makes a blank node under the same parent for the copy methods to fill.
     */
    @Override
    public final ShapeNode3 createInstance()
    {
        return new VisibilityLayer(this.parent);
    }

    @Override
    public final void copyPropertiesTo(ShapeNode3 clone)
    {
        // visible6 is not copied here; the cast throws ClassCastException for any other node
        // class.
        super.copyPropertiesTo((VisibilityLayer) clone);
    }

    @Override
    public final void copyPropertiesToRaw(ShapeNode3 clone)
    {
        VisibilityLayer c = (VisibilityLayer) clone;

        super.copyPropertiesToRaw(c);

        c.visible6 = this.visible6;
    }

    @Override
    public final int getRecordSize()
    {
        return super.getRecordSize();
    }

    @Override
    public final boolean readFrom(BinaryReader reader, LinkedSource referenceTable)
    {
        return super.readFrom(reader, referenceTable);
    }

    @Override
    public final boolean checkCompatible(AlignedReader stream, LinkedSource referenceTable)
    {
        return super.checkCompatible(stream, referenceTable);
    }
}
