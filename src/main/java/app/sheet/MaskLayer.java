/*
 * A ShapeBase2 node with three extra flags. Record size, reading and compatibility checks go only
 * to the base class. copyPropertiesToRaw copies visible5, locked5 and selected2 along with the
 * base properties, while copyPropertiesTo copies only the base properties, so a clone made that
 * way keeps its own flags.
 */
package app.sheet;

final class MaskLayer extends ShapeBase2
{
    public boolean visible5 = false;
    public boolean locked5 = false;
    public boolean selected2 = false;

    public MaskLayer(RefCountedObject parent)
    {
        super(parent);
        this.visible5 = false;
        this.locked5 = false;
        this.selected2 = false;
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
        return new MaskLayer(this.parent);
    }

    @Override
    public final void copyPropertiesTo(ShapeNode3 clone)
    {
        // The cast throws ClassCastException for a clone of another node class.
        super.copyPropertiesTo((MaskLayer) clone);
    }

    @Override
    public final void copyPropertiesToRaw(ShapeNode3 clone)
    {
        MaskLayer c = (MaskLayer) clone;

        super.copyPropertiesToRaw(c);

        c.visible5 = this.visible5;
        c.locked5 = this.locked5;
        c.selected2 = this.selected2;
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
