package app.sheet;

/**
 * Entry holding one char, read and written through the ListUtil char-field helpers.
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
	public final boolean read(ByteSlice e)
	{
		this.code = 			ListUtil.readCharField(e);
		return true;
	}

	@Override
	public final boolean validate(OutputBuffer buffer)
	{
		boolean success = false;
		success = 	ListUtil.writeCharField(buffer, this.code);
		return success;
	}

}
