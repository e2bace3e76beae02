/*
 * Holds a FlagSet2 that readCode fills from the little-endian 16-bit value in bytes 2 and 3 of a
 * buffer; dispose releases it.
 */
package app.sheet;

final class CodeRecord extends RefCountedObject {
	private FlagSet2 f_buffer;

	public CodeRecord() {
		f_buffer = null;
		this.f_buffer = new FlagSet2();
	}

	@Override
	public final void dispose() {
	    if (f_buffer != null) {
	    	f_buffer.release();
	        f_buffer = null;
	    }
	}

	public final void readCode(byte[] src) {
	    char value = (char)((src[2] & 255) | (src[3] & 255) << 8);
	    this.f_buffer.fromBits(value);
	}
}
