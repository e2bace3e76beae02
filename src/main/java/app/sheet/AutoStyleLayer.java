/*
 * Defines a shape node that adds a few flags, a style value, an angle and a default 75 by 150 size
 * on top of ShapeBase2. createInstance makes a blank instance under the same parent, and the two
 * copy methods then fill it with these extra fields on top of the base properties. Record size,
 * reading and compatibility checks go to the base class alone, so these extra fields travel only
 * through the copy methods.
 */
package app.sheet;

final class AutoStyleLayer extends ShapeBase2
{
    public boolean enabled = false;
    public boolean locked2 = false;
    public MeasureType style = MeasureType._st_auto;
    public double angle2 = 0;
    public double width = 0, height = 0;

    /**
     * The field initializers set width and height to 0; the constructor then makes 75 wide by 150
     * high the starting size.
     */
    public AutoStyleLayer(RefCountedObject parent)
    {
        super(parent);
        this.enabled = false;
        this.locked2 = false;
        this.style = MeasureType._st_auto;
        this.angle2 = 0;

        this.width = 75;
        this.height = 150;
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
     * Makes an empty node under the same parent; a clone is formed by calling this and then
     * copyPropertiesTo or copyPropertiesToRaw on the result.
     */
    @Override
    public final ShapeNode3 createInstance()
    {
        return new AutoStyleLayer(this.parent);
    }

    @Override
    public final void copyPropertiesTo(ShapeNode3 clone)
    {
        // The cast throws ClassCastException if the target is another node class, so only an
        // instance from createInstance should be passed.
        AutoStyleLayer c = (AutoStyleLayer) clone;

        super.copyPropertiesTo(c);

        c.enabled = this.enabled;
        c.locked2 = this.locked2;
        c.style = this.style;
        c.angle2 = this.angle2;
        c.width = this.width;
        c.height = this.height;
    }

    @Override
    public final void copyPropertiesToRaw(ShapeNode3 clone)
    {
        AutoStyleLayer c = (AutoStyleLayer) clone;

        super.copyPropertiesToRaw(c);

        c.enabled = this.enabled;
        c.locked2 = this.locked2;
        c.style = this.style;
        c.angle2 = this.angle2;
        c.width = this.width;
        c.height = this.height;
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
