/*
 * Format record laid out as an int version, an IntQuad payload, one char of packed bit fields and
 * a trailing int. read fills the fields in that order; validate writes them in the same order,
 * stops at the first failed write, and writes zero for the trailing int. The payload is owned by
 * the record and released in dispose.
 */
package app.sheet;

public final class FormatRecord3  extends ListEntry {
	public int version = 	0;
	public IntQuad payload =	null;
	public byte modeA =	0;
	public byte modeB =	0;
	public byte modeC =	0;
	public byte modeD =	0;
	public boolean flagE =	false;
	public boolean flagF =	false;

	public FormatRecord3()
	{
		this.version 	= 	0;
		this.payload =	new IntQuad();
		this.modeA =	0;
		this.modeB =	0;
		this.modeC =	0;
		this.modeD =	0;
		this.flagE =	false;
		this.flagF =	false;
	}

	@Override
	public final void dispose() {
		if(payload != null)
		{
			this.payload.release();
			this.payload = 	null;
		}
	}

	@Override 
	public final boolean read(ByteArrayStream e)
	{
		int version = 0;
		char modes = 0;
		{
			version = 	CurrencySymbols.readInt(e);
			this.version = 	version;
		}
		// The payload is filled in place, so it must be the IntQuad from the constructor; after
		// dispose it is null.
		this.payload.read(e);
		{
			modes = 	CurrencySymbols.readChar(e);
		}
		// Four small fields and two flags are packed into one char.
		this.modeA = 	(byte)((modes & 0x6) >>> 1);
		this.modeB = 	(byte)((modes & 0x18) >>> 3);
		this.modeC = 	(byte)((modes & 0x1e0) >>> 5);
		this.modeD = 	(byte)((modes & 0x1e00) >>> 9);
		this.flagE = 	(modes & 0x4000) != 0;
		this.flagF = 	(modes & 0x8000) != 0;
		// The trailing int is read and ignored.
		CurrencySymbols.readInt(e);
		return true;
	}

	@Override 
	public final boolean validate(BufferStream buffer)
	{
		boolean ok = false;
		ok = 	CurrencySymbols.writeInt(buffer, this.version);

		if(ok)
		{ok = 	this.payload.write(buffer);}

		if(ok)
		{
			// Masks mirror read: modeA bits 1-2, modeB bits 3-4, modeC bits 5-8, modeD bits 9-12,
			// flagE bit 14, flagF bit 15; bits 0 and 13 are written as zero. E.g. modeA 2 with
			// flagF set gives 4 | 32768 = 32772.
			ok = 	CurrencySymbols.writeChar(buffer, 	(char)((this.modeA & 3) << 1 | (
							this.modeB & 3) << 3 | (
							this.modeC & 15) << 5 | (
							this.modeD & 15) << 9 | (
							this.flagE ? 16384 : 0) | (
							this.flagF ? 32768 : 0)));}

		if(ok)
		{ok = 	CurrencySymbols.writeInt(buffer, 	0);}

		return ok;
	}
}
