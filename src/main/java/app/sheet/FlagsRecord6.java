/*
 * Three booleans stored as bits 0, 1 and 2 of one char: read tests masks 1, 2 and 4 and ignores
 * any higher bits, and write packs them back.
 */
package app.sheet;

final class FlagsRecord6 extends RefCountedObject {
	public boolean flagA =	false;
	public boolean flagB =	false;
	public boolean flagC =	false;

	public FlagsRecord6()
	{
		this.flagA =	false;
		this.flagB =	false;
		this.flagC =	false;
	}

	@Override
	public final void dispose() {}

	public final boolean read(ByteArrayStream e)
	{
		char flags = 0;
		flags = 			CurrencySymbols.readChar(e);
		this.flagA = 	(flags & 1) != 0;
		this.flagB = 	(flags & 2) != 0;
		this.flagC = 	(flags & 4) != 0;
		return true;
	}

	public final boolean write(BufferStream buffer)
	{
		boolean success = false;
		// E.g. flagA and flagC set, flagB clear, writes 1 | 4 = 5.
		success = 	CurrencySymbols.writeChar(buffer, 	(char)((this.flagA ? 1 : 0) | (
							this.flagB ? 2 : 0) | (
							this.flagC ? 4 : 0)));
		return success;
	}

}
