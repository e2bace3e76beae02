/*
 * Parses a SoundCollectionAtom and then Sound entries until the bytes consumed reach the header's
 * length. Parsing stops at the first failure. Each Sound is added to the list before it parses, so
 * releaseResources frees partial entries too. isEligibleWith writes the atom and then each sound
 * in list order.
 */
package app.sheet;

final class SoundCollection extends RecordBase
{
	private SoundCollectionAtom atom = null;
	private ObjectList sounds = null;
	
	public SoundCollection()
	{
		super (
			(byte)1,
			(char)0,
			(char) RecordType2.RT_SoundCollection.getCode()
		);
		
		this.atom = new SoundCollectionAtom();
		this.sounds = CurrencySymbols.newEmptyList();
	}
	
	public final void releaseResources()
	{
		if (this.atom != null) { this.atom.release(); this.atom = null; }
		CurrencySymbols.releaseAll(this.sounds);
		if (this.sounds != null) { this.sounds.release(); this.sounds = null; }
	}
	
	public final boolean acceptsWith(ByteArrayStream stream, IdCounter context)
	{
		final int initialPos = stream.position;
		
		boolean valid = this.atom.canApply(stream, context);
		
		// Bytes are counted from initialPos, so the atom's own bytes count toward props.length. A
		// record whose body holds just the atom yields an empty list.
		while (valid && stream.position - initialPos < this.props.length)
		{
			Sound sound = new Sound();
			CurrencySymbols.addItem(this.sounds, sound, false);
			
			valid = valid && sound.canApply(stream, context);
		}
		
		return valid;
	}
	
	public final boolean isEligibleWith(BufferStream ol, IdCounter context)
	{
		boolean valid = true;
		
		valid = valid && this.atom.rejectsWith(ol, context);
		
		int numItems = CurrencySymbols.sizeOrZero((NodeArray)this.sounds);
		for (int i = 0; i < numItems; i++)
		{
			Sound sound = (Sound) CurrencySymbols.itemAtRaw(this.sounds, i);
			valid = valid && sound.rejectsWith(ol, context);
		}
		
		return valid;
	}
}
/* end class SoundCollection */
