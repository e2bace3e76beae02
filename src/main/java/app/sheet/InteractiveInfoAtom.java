/*
 * Holds one interactive-info record body and moves it as 16 bytes: two 4-byte ids, single bytes
 * for action, overlay, jump, a flag byte and the link target, then 3 padding bytes
 * (4+4+1+1+1+1+1+3). acceptsWith decodes the fields in exactly the order isEligibleWith encodes
 * them. getMode adds those same 16 bytes to the parent's size, so reading, writing and sizing must
 * change together.
 */
package app.sheet;

final class InteractiveInfoAtom
extends RecordBase
{
	private int leadingId = 0;
	private int secondaryId = 0;
	private InteractiveAction action = InteractiveAction.II_NoAction;
	private OverlayType overlay = OverlayType.OV_Primary;
	private InteractiveJump jump = InteractiveJump.II_NoJump;
	/**
	 * These four booleans share one byte on disk, as bits 0 to 3 in the order visible, mouse-over,
	 * sound, animate.
	 */
	private boolean visibleFlag = false;
	private boolean mouseOverFlag = false;
	private boolean soundFlag = false;
	private boolean animateFlag = false;
	private LinkTarget nextSlideType = LinkTarget.LT_NextSlide;
	public InteractiveInfoAtom()
	{
		super((byte) 0, (char) 0, (char) (RecordType2.RT_InteractiveInfoAtom).value);
		leadingId = 0;
		secondaryId = 0;
		action = InteractiveAction.II_NoAction;
		overlay = OverlayType.OV_Primary;
		jump = InteractiveJump.II_NoJump;
		visibleFlag = false;
		mouseOverFlag = false;
		soundFlag = false;
		animateFlag = false;
		nextSlideType = LinkTarget.LT_NextSlide;
	}
	@Override
	public void onRelease()
	{
	}
	@Override
	public boolean acceptsWith(ByteArrayStream rdr, IdCounter rrd)
	{
		leadingId = CurrencySymbols.readIntFrom(rdr);
		secondaryId = CurrencySymbols.readIntFrom(rdr);
		// Masking with 255 turns a sign-extended byte such as -1 into 255 before the fromValue
		// lookup.
		int b = CurrencySymbols.readByteFrom(rdr);
		action = InteractiveAction.fromValue(b & 255);
		b = CurrencySymbols.readByteFrom(rdr);
		overlay = OverlayType.fromValue(b & 255);
		b = CurrencySymbols.readByteFrom(rdr);
		jump = InteractiveJump.fromValue(b & 255);
		// One byte carries all four flags; for example 0x05 sets visible and sound and clears
		// mouse-over and animate, and bits 4 to 7 are ignored.
		b = CurrencySymbols.readByteFrom(rdr);
		visibleFlag = (b & 1) != 0;
		mouseOverFlag = (b & 2) != 0;
		soundFlag = (b & 4) != 0;
		animateFlag = (b & 8) != 0;
		b = CurrencySymbols.readByteFrom(rdr);
		nextSlideType = LinkTarget.fromValue(b & 255);
		// Skipping the 3 padding bytes leaves the reader just past this body, and the method
		// returns true without checking the stream.
		rdr.skipBytes(3);
		return true;
	}
	@Override
	public int getMode()
	{
		int size = super.getMode();
		size += 4; //InteractiveInfo leadingId
		size += 4; //InteractiveInfo secondaryId
		size += 1; //InteractiveInfo action
		size += 1; //InteractiveInfo overlay
		size += 1; //InteractiveInfo jump
		size += 1; //InteractiveInfo flags
		size += 1; //InteractiveInfo nextSlideType
		size += 1; //InteractiveInfo pad1
		size += 1; //InteractiveInfo pad2
		size += 1; //InteractiveInfo pad3
		return size;
	}
	@Override
	public boolean isEligibleWith(BufferStream wri, IdCounter wrr)
	{
		boolean t;
		// t chains the writes: after the first failure, && skips the remaining writes and false is
		// returned.
		t = CurrencySymbols.writeIntFlag(wri, leadingId);
		t = t && CurrencySymbols.writeIntFlag(wri, secondaryId);
		t = t && CurrencySymbols.writeByteFlag(wri, (byte)action.value);
		t = t && CurrencySymbols.writeByteFlag(wri, (byte)overlay.value);
		t = t && CurrencySymbols.writeByteFlag(wri, (byte)jump.value);
		// The flags are rebuilt in the bit layout that acceptsWith reads, so the high bits are
		// written as zero.
		byte nb = 0;
		nb |= visibleFlag ? 1 : 0;
		nb |= mouseOverFlag ? 2 : 0;
		nb |= soundFlag ? 4 : 0;
		nb |= animateFlag ? 8 : 0;
		t = t && CurrencySymbols.writeByteFlag(wri, nb);
		t = t && CurrencySymbols.writeByteFlag(wri, (byte)nextSlideType.value);
		// Three zero padding bytes match the 3 skipped on read and counted in getMode.
		t = t && CurrencySymbols.writeByteFlag(wri, (byte)0);
		t = t && CurrencySymbols.writeByteFlag(wri, (byte)0);
		t = t && CurrencySymbols.writeByteFlag(wri, (byte)0);
		return t;
	}
}
