/*
 * acceptsWith reads the hash through CurrencySymbols.readHash, and isEligibleWith checks it
 * against a sink with matchesHash. Until acceptsWith has run, that check uses a hash of 0. getMode
 * adds 4 to the base mode.
 */
package app.sheet;

/*
 * Round-trip animation hash atom; holds a single int hash value.
 */
final class RoundTripHashAtom extends RecordBase
{	
	private int hash = 0;
	
    public RoundTripHashAtom()
    {
    	super((byte) 0, (char) 0, (char)RecordType2.RT_RoundTripAnimationHashAtom12Atom.code);
    	
    	hash = 0;
    }

    @Override
	public final void dispose()
	{
	}

    @Override
	public final boolean acceptsWith(ByteArrayStream source, IdCounter counter)
    {
		hash = CurrencySymbols.readHash(source);
	    return true;
    }

    @Override
	public final int getMode()
    {
    	int classFlags = super.getMode();
    	
    	// Example: a base mode of 0 gives 4.
    	return classFlags + 4;
    }
    
    @Override
	public final boolean isEligibleWith(BufferStream sink, IdCounter counter)
	{
		return CurrencySymbols.matchesHash(sink, hash);
	}
}
