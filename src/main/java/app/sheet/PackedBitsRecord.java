/*
 * Packs two 3-bit values into one byte: f_n1 in bits 0-2 and f_n2 in bits 3-5.
 */
package app.sheet;

public final class PackedBitsRecord extends RefCountedObject {
	public char f_n1;
	public char f_n2;

	public PackedBitsRecord() {
		f_n1 = 0;
		f_n2 = 0;
	}

	@Override
	public final void dispose() {
	    // nothing to release
	}

	public final int readPacked(byte[] src, int pos) {
	    byte b = src[pos];
	    pos++;
	    this.f_n1 = (char)(b & 7);
	    this.f_n2 = (char)((b & 0x38) >>> 3);
	    return pos;
	}

	public final int writePacked(byte[] dest, int pos) {
	    // The top two bits are always written as zero.
	    dest[pos] = (byte)((f_n1 & 7) | ((f_n2 & 7) << 3));
	    pos++;
	    return pos;
	}
}
