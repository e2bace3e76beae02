package app.sheet;

/**
 * One condition of an AUTOFILTER record (AFDOper, 10 bytes): the value type vt, the comparison
 * (1 less, 2 equal, 3 less or equal, 4 greater, 5 not equal, 6 greater or equal) and 8 bytes of
 * value whose layout follows vt: 0x02 an RK number, 0x04 a double, 0x06 a string whose character
 * count is the fifth byte (the string itself follows both conditions), 0x08 a Boolean or error,
 * 0x0C all blanks, 0x0E all non-blanks, 0x00 no condition.
 */
final class RefIndex extends RefCountedObject {

	private byte vt = 0;
	private byte sign = 0;
	private byte[] value = new byte[8];

	public RefIndex() {}

	/**
	 * a copy with its own value bytes
	 */
	public final RefIndex duplicate()
	{
		RefIndex copy = new RefIndex();
		copy.vt = this.vt;
		copy.sign = this.sign;
		System.arraycopy(this.value, 0, copy.value, 0, 8);
		return copy;
	}

	public final boolean read(BinaryReader reader)
	{
		this.vt = CurrencySymbols.readByte(reader);
		this.sign = CurrencySymbols.readByte(reader);
		return CurrencySymbols.readBytes(reader, this.value, 8);
	}

	public final boolean write(AlignedReader writer)
	{
		boolean result = CurrencySymbols.writeByte(writer, this.vt);
		result = result && CurrencySymbols.writeByte(writer, this.sign);
		result = result && CurrencySymbols.writeBytes(writer, this.value, 0, 8);
		return result;
	}

	/**
	 * the value type vt; 6 is a string
	 */
	public final int kind()
	{
		return this.vt & 0xff;
	}

	/**
	 * for a string condition, the character count of the string that follows the conditions
	 */
	public final char getValue()
	{
		return (char)(this.value[4] & 0xff);
	}
}
