/*
 * A ShapeBase2 node with two flags and an opacity value. Both copy methods copy visible3, locked3
 * and opacity after the base properties, so the two kinds of clone agree on these fields. Record
 * size, reading and compatibility checks go only to the base class, so these three fields are not
 * loaded from a stream.
 */
package app.sheet;

final class ToggleLayer extends ShapeBase2
{
    public boolean visible3 = false;
    public boolean locked3 = false;
    public double opacity = 0;

    public ToggleLayer(RefCountedObject parent)
    {
        super(parent);
        this.visible3 = false;
        this.locked3 = false;
        this.opacity = 0;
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
        return new ToggleLayer(this.parent);
    }

    @Override
    public final void copyPropertiesTo(ShapeNode3 clone)
    {
        // The cast throws ClassCastException for any other node class.
        ToggleLayer c = (ToggleLayer) clone;

        super.copyPropertiesTo(c);

        c.visible3 = this.visible3;
        c.locked3 = this.locked3;
        c.opacity = this.opacity;
    }

    @Override
    public final void copyPropertiesToRaw(ShapeNode3 clone)
    {
        ToggleLayer c = (ToggleLayer) clone;

        super.copyPropertiesToRaw(c);

        c.visible3 = this.visible3;
        c.locked3 = this.locked3;
        c.opacity = this.opacity;
    }

    @Override
    public final int getRecordSize()
    {
        int recordSize = super.getRecordSize();

        return recordSize;
    }

    @Override
    public final boolean readFrom(BinaryReader reader, LinkedSource referenceTable)
    {
        boolean success = super.readFrom(reader, referenceTable);

        return success;
    }

    @Override
    public final boolean checkCompatible(AlignedReader stream, LinkedSource referenceTable)
    {
        boolean compatible = super.checkCompatible(stream, referenceTable);

        return compatible;
    }
}
