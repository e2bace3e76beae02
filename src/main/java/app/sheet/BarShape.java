/*
 * Extends ShapeBase2 with four settings: border, fill, shadow and a bevel type.
 * copyPropertiesToRaw carries those settings to another BarShape. The record-size, read and write
 * overrides only defer to the base class, so these settings are never part of the serialized
 * record and exist only in memory and in copies.
 */
package app.sheet;

final class BarShape extends ShapeBase2 {

	public boolean hasBorder = false;

	public boolean hasFill = false;

	public boolean hasShadow = false;

	public BevelType barType = BevelType._bt_bar;

	/**
	 * The constructor turns border and fill on, leaves shadow off and uses the bar bevel,
	 * overriding the field defaults.
	 */
	public BarShape(RefCountedObject owner)
	{
		 super(owner);

		this.hasBorder = true;

		this.hasFill = true;

		this.hasShadow = false;

		this.barType = BevelType._bt_bar;
	}

	@Override
	public final void dispose()
	{
	}

	@Override
	public final void applyChanges(ConnectorShape shape, int operation)
	{
		super.applyChanges(shape, operation);
	}

	@Override
	public final ShapeNode3  createInstance()
	{
		// Produces an empty BarShape under the same parent; no properties are carried over here,
		// which is the job of the copy methods.
		return new BarShape(this.parent);
	}

	@Override
	public final void copyPropertiesTo(ShapeNode3 shape)
	{
		super.copyPropertiesTo((BarShape)(shape));
	}

	@Override
	public final void copyPropertiesToRaw(ShapeNode3 shape)
	{
		// The cast throws ClassCastException when the target is not a BarShape.
		BarShape barShape = (BarShape)(shape);

		// Base-class fields are copied first, then the four settings this subclass adds.
		super.copyPropertiesToRaw(barShape);

		barShape.hasBorder = this.hasBorder;

		barShape.hasFill = this.hasFill;

		barShape.hasShadow = this.hasShadow;

		barShape.barType = this.barType;
	}

	@Override
	public final int getRecordSize()
	{
		int size = super.getRecordSize();

		return size;
	}

	@Override
	public final boolean readFrom(BinaryReader reader, LinkedSource linked)
	{
		boolean result = super.readFrom(reader, linked);

		return result;
	}

	@Override
	public final boolean checkCompatible(AlignedReader target, LinkedSource linked)
	{
		boolean result = super.checkCompatible(target, linked);

		return result;
	}
}
