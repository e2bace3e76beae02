/*
 * Sets the record type of a RawTextAtom; reading and writing are inherited.
 */
package app.sheet;

final class SoundDataBlob extends RawTextAtom
{
	public SoundDataBlob()
	{
		super (
			(byte)0,
			(char)0,
			(char) RecordType2.RT_SoundDataBlob.getCode()
		);
	}
}
/* end class SoundDataBlob */
