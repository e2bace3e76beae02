/*
 * A ShapeBase2 that adds no state of its own: every override forwards to the base class.
 * createInstance yields a PlainShape under the same parent. The copy methods cast their target, so
 * passing any other shape type throws ClassCastException.
 */
package app.sheet;

final class PlainShape extends ShapeBase2 {

	public PlainShape(RefCountedObject owner)
	{
		 super(owner);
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
		// Returning a PlainShape here keeps the concrete type when a shape is cloned through
		// createInstance.
		return new PlainShape(this.parent);
	}

	@Override
	public final void copyPropertiesTo(ShapeNode3 shape)
	{
		super.copyPropertiesTo((PlainShape)(shape));
	}

	@Override
	public final void copyPropertiesToRaw(ShapeNode3 shape)
	{
		super.copyPropertiesToRaw((PlainShape)(shape));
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
