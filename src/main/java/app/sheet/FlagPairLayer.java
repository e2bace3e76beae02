/*
 * A ShapeBase2 node with two extra flags. Serialization, record size and compatibility all come
 * from the base class. The two copy methods differ: copyPropertiesToRaw copies visible4 and
 * locked4 along with the base properties, while copyPropertiesTo copies only the base properties,
 * so the target keeps its own flags.
 */
package app.sheet;

final class FlagPairLayer extends ShapeBase2
{
    public boolean visible4 = false;
    public boolean locked4 = false;

    public FlagPairLayer(RefCountedObject parent)
    {
        super(parent);
        this.visible4 = false;
        this.locked4 = false;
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
     * Makes a blank node under the same parent, ready to be filled by one of the copy methods.
     */
    @Override
    public final ShapeNode3 createInstance()
    {
        return new FlagPairLayer(this.parent);
    }

    @Override
    public final void copyPropertiesTo(ShapeNode3 clone)
    {
        // Only base properties are copied here; visible4 and locked4 on the target stay as they
        // were.
        FlagPairLayer c = (FlagPairLayer) clone;

        super.copyPropertiesTo(c);
    }

    @Override
    public final void copyPropertiesToRaw(ShapeNode3 clone)
    {
        // The cast throws ClassCastException for any other node class.
        FlagPairLayer c = (FlagPairLayer) clone;

        super.copyPropertiesToRaw(c);

        c.visible4 = this.visible4;
        c.locked4 = this.locked4;
    }

    @Override
    public final int getRecordSize()
    {
        return super.getRecordSize();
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
