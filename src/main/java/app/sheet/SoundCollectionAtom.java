/*
 * Holds a single signed 32-bit id. acceptsWith reads it, isEligibleWith writes it back, and there
 * is nothing to release.
 */
package app.sheet;

final class SoundCollectionAtom extends RecordBase
{
	private int id = 0;
		/* the ID of the sound collection. */
	
	public SoundCollectionAtom()
	{
		super (
			(byte)0,
			(char)0,
			(char) RecordType2.RT_SoundCollectionAtom.getCode()
		);
		
		this.id = 0;
	}
	
	public final void releaseResources()
	{}
	
	public final boolean acceptsWith(ByteArrayStream stream, IdCounter context)
	{
		this.id = CurrencySymbols.readInt(stream);
		
		return true;
	}
	
	public final boolean isEligibleWith(BufferStream ol, IdCounter context)
	{
		boolean valid = true;
		
		valid = valid && CurrencySymbols.checkInt(ol, this.id);
		
		return valid;
	}
}
/* end class SoundCollectionAtom */
