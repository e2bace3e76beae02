package app.sheet;

/**
 * Entry holding one char, read and written through the CurrencySymbols char-field helpers.
 */
final class CharRecord4 extends ListEntry {
	private char code =	'\0';

	public CharRecord4()
	{
		this.code =	'\0';
	}

	@Override
	public final void dispose() {}

	@Override
	public final boolean read(ByteArrayStream e)
	{
		this.code = 			CurrencySymbols.readCharField(e);
		return true;
	}

	@Override
	public final boolean validate(BufferStream buffer)
	{
		boolean success = false;
		success = 	CurrencySymbols.writeCharField(buffer, this.code);
		return success;
	}

}
