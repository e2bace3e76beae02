/*
 * Unpacks one little-endian 16-bit word into eight alignment and flag fields and packs them back,
 * each field keeping a fixed bit range; readBits and writeBits return the position just past the
 * two bytes.
 */
package app.sheet;

public final class RuleHeaderRecord extends RefCountedObject {
	public byte f_flagsMain;
	public TextDirection f_horizontalAlign;
	public FrameVMerge f_verticalAlign;
	public VerticalAlignment f_rotation;
	public WidthType f_orientation;
	public boolean f_wrapText;
	public boolean f_shrinkToFit;
	public boolean f_locked;

	public RuleHeaderRecord() {
		f_flagsMain = 0;
		f_horizontalAlign = TextDirection.grpfTFlrtb;
		f_verticalAlign = FrameVMerge.fvmClear;
		f_rotation = VerticalAlignment.vaTop;
		f_orientation = WidthType.ftsNil;
		f_wrapText = false;
		f_shrinkToFit = false;
		f_locked = false;
	}

	public final int readBits(byte[] src, int pos) {
	    char value = (char)(((src[pos] & 255) | ((src[pos+1] & 255) << 8)));
	    pos += 2;
	    // Bit ranges: 0-1 f_flagsMain, 2-4 horizontal, 5-6 vertical, 7-8 rotation, 9-11
	    // orientation, 12-14 the three booleans; bit 15 is dropped. Example: 0x1005 gives
	    // f_flagsMain 1, horizontal value 1 and f_wrapText true.
	    f_flagsMain = (byte)(value & 3);
	    f_horizontalAlign = TextDirection.fromValue((value & 28) >>> 2);
	    f_verticalAlign = FrameVMerge.fromValue((value & 96) >>> 5);
	    f_rotation = VerticalAlignment.fromValue((value & 384) >>> 7);
	    f_orientation = WidthType.fromValue((value & 3584) >>> 9);
	    f_wrapText = ((value & 4096) != 0);
	    f_shrinkToFit = ((value & 8192) != 0);
	    f_locked = ((value & 16384) != 0);
	    return pos;
	}

	public final int writeBits(byte[] dest, int pos) {
		byte f1 = f_flagsMain;
		TextDirection f2 = f_horizontalAlign;
		FrameVMerge f3 = f_verticalAlign;
		VerticalAlignment f4 = f_rotation;
		WidthType f5 = f_orientation;
	    boolean f6 = f_wrapText;
	    boolean f7 = f_shrinkToFit;
	    boolean f8 = f_locked;
	    // Each value is masked to the width readBits uses, so a wider enum value loses its high
	    // bits instead of spilling into the neighbouring field.
	    char val = (char)((f1 & 3) | ((f2.value & 7) << 2) | ((f3.value & 3) << 5) | ((f4.value & 3) << 7) | ((f5.value & 7) << 9) | ((f6 ? 4096 : 0)) | ((f7 ? 8192 : 0) | (f8 ? 16384 : 0)));
	    dest[pos] = (byte)(val);
	    dest[pos + 1] = (byte)((val >>> 8) & 255);
	    pos += 2;
	    return pos;
	}
}
