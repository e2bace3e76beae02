/*
 * Extends DiffHolder with one trailing 4-byte field: reading skips it once the parent read
 * succeeds, and writing emits it as zero.
 */
package app.sheet;

final class FlagRecordAtom
extends DiffHolder
{
	public FlagRecordAtom()
	{
	}
	@Override
	public void onRelease()
	{
	}
	@Override
	public boolean canApply(ByteArrayStream rdr, IdCounter rrd)
	{
		boolean t;
		t = super.canApply(rdr, rrd);
		if (t) {
			rdr.skipBytes(4);
		}
		return t;
	}
	@Override
	public boolean rejectsWith(BufferStream wri, IdCounter wrr)
	{
		boolean t;
		t = super.rejectsWith(wri, wrr);
		if (t) {
			t = t && CurrencySymbols.writeIntFlag(wri, 0);
		}
		return t;
	}
}
