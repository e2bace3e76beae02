/*
 * A CStringRecord2 built with zero for both constructor arguments; Sound parses it first.
 */
package app.sheet;

final class SoundRecordAtom extends CStringRecord2
{
	public SoundRecordAtom()
	{
		super (
			(byte)0,
			(char)0
		);
	}
}
/* end class SoundRecordAtom */
