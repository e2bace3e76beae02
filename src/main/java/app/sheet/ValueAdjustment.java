/*
 * An index-and-value pair stored as an int followed by a double, in the same order for reading and
 * writing. writeTo stops at the first failed write. readFrom always reports success.
 */
package app.sheet;

final class ValueAdjustment extends RefCountedObject {

	public int index = 0;

	public double value = 0.0;

	public ValueAdjustment(int idx, double value)
	{
		this.index = idx;

		this.value = value;
	}

	@Override
	public final void dispose()
	{
	}

	public final boolean readFrom(BinaryReader reader)
	{
		this.index = CurrencySymbols.readIntValue(reader);

		this.value = CurrencySymbols.readDouble(reader);

		return true;
	}

	public final boolean writeTo(AlignedReader writer)
	{
		return CurrencySymbols.writeIntValue(writer, this.index) && CurrencySymbols.writeDouble(writer, this.value);
	}
}
