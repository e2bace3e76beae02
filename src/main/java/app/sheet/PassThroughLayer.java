/*
 * A ShapeBase2 node with no fields of its own. Every override, from instance creation through
 * copying, record size, reading and compatibility checks, hands the call straight to the base
 * class.
 */
package app.sheet;

final class PassThroughLayer extends ShapeBase2
{
    public PassThroughLayer(RefCountedObject parent)
    {
        super(parent);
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
        return new PassThroughLayer(this.parent);
    }

    @Override
    public final void copyPropertiesTo(ShapeNode3 clone)
    {
        // The cast makes both copy methods throw ClassCastException for any other node class.
        super.copyPropertiesTo((PassThroughLayer) clone);
    }

    @Override
    public final void copyPropertiesToRaw(ShapeNode3 clone)
    {
        super.copyPropertiesToRaw((PassThroughLayer) clone);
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
