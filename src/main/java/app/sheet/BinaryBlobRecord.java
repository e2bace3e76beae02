/*
 * Reads a blob record from a byte stream as a record size, a char-valued prefix count and a fixed
 * skipped block, then keeps the remaining bytes as the payload until dispose drops it.
 */
package app.sheet;

public final class BinaryBlobRecord extends RefCountedObject
{
	public final boolean readData(ByteArrayStream input)
	{
		length = CurrencySymbols.readRecordSize(input);
		char prefix = CurrencySymbols.readCharValue(input);
		input.skipBytes(62);
		// The payload size is the record size minus the prefix, so length 100 and prefix 10 gives
		// a 90-byte array. A negative value for either rejects the record before anything is
		// allocated.
		int size = length - prefix;
		if ((length < 0) || (size < 0))
			return false;
		data = new byte[size];
		return CurrencySymbols.readBytesChecked(input, data, 0, size, true);
	}

	public BinaryBlobRecord()
	{
		length = 0;
		data = null;
	}

	@Override
	public final void dispose()
	{
		data = null;
	}

	private int length = 0;
	private byte[] data = null;
}
