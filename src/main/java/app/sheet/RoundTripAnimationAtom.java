/*
 * Raw text atom tagged with the round-trip animation record type code; dispose does nothing.
 */
package app.sheet;

final class RoundTripAnimationAtom extends RawTextAtom
{
	public RoundTripAnimationAtom()
	{
		super((byte) 0, (char) 0, (char)RecordType2.RT_RoundTripAnimationAtom12Atom.code);
    }
	
	@Override
	public final void dispose()
	{
	}
}
