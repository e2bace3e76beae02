/*
 * Packs four 2-bit values into the low byte of a 4-byte int. acceptsWith splits them out,
 * isEligibleWith puts them back in the same positions, and getMode adds 4 to the parent's size.
 */
package app.sheet;

final class KinsokuAtom
extends RecordBase
{
	private byte firstPair = 0;
	private byte secondPair = 0;
	private byte thirdPair = 0;
	private byte fourthPair = 0;
	public KinsokuAtom()
	{
		super((byte) 0, (char) 3, (char) (RecordType2.RT_KinsokuAtom).value);
		firstPair = 0;
		secondPair = 0;
		thirdPair = 0;
		fourthPair = 0;
	}
	@Override
	public void onRelease()
	{
	}
	@Override
	public boolean acceptsWith(ByteArrayStream rdr, IdCounter rrd)
	{
		int val = CurrencySymbols.readIntFrom(rdr);
		// Masks 3, 12, 48 and 192 select bits 0-1, 2-3, 4-5 and 6-7; for example 0x1B gives 3, 2,
		// 1 and 0.
		firstPair = (byte) (val & 3);
		secondPair = (byte) ((val & 12) >>> 2);
		thirdPair = (byte) ((val & 48) >>> 4);
		fourthPair = (byte) ((val & 192) >>> 6);
		return true;
	}
	@Override
	public int getMode()
	{
		int size = super.getMode();
		size += 4; //KinsokuAtom
		return size;
	}
	@Override
	public boolean isEligibleWith(BufferStream wri, IdCounter wrr)
	{
		boolean t;
		int val = 0;
		// Masking each value with 3 before shifting keeps a stray high bit out of its neighbour,
		// and bits 8 to 31 are written as zero.
		val |= firstPair & 3;
		val |= (secondPair & 3) << 2;
		val |= (thirdPair & 3) << 4;
		val |= (fourthPair & 3) << 6;
		t = CurrencySymbols.writeIntFlag(wri, val);
		return t;
	}
}
