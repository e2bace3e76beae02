package app.sheet;

/**
 * TabStopEntry -- one stored tab stop: a 2-byte position and a 2-byte type.
 */
final class TabStopEntry extends RefCountedObject
{
	/** tab position */
	private short position = 0;
	/** alignment type */
	private TxTabType justification = TxTabType.Tx_TABLeft;

	public TabStopEntry()
	{
		this.position = 0;
		this.justification = TxTabType.Tx_TABLeft;
	}

	/** No dynamic fields to free. */
	@Override
	public final void destroy()
	{
	}

	/**
	 * Reads the position, then the type code.
	 */
	public final boolean readFrom(ByteArrayStream reader)
	{
		// Position before type; writeTo must keep this order.
		this.position = CurrencySymbols.readShort(reader);
		this.justification = TxTabType.fromValue(CurrencySymbols.readShort(reader));
		return true;
	}

	/**
	 * Writes the position, then the type code, in the order readFrom reads them.
	 */
	public final boolean writeTo(BufferStream writer)
	{
		// If the position write fails, the type is not written.
		return CurrencySymbols.writeShort(writer, this.position)
			&& CurrencySymbols.writeShort(writer, (short)justification.code);
	}
}
