/*
 * Keeps a string as one byte per character followed by a zero byte, read from or written to byte
 * streams or filled from a TextBuffer3. The length field counts characters without the terminator,
 * and readFrom and writeTo both size their work by it.
 */
package app.sheet;

final class ByteCString extends RefCountedObject {
	private byte[] chars = null;
	public int length = 0;
	
	public ByteCString() {
		this.chars = null;
		this.length = 0;
	}
	
	@Override
	final public void m() {	
		this.chars = null;
	}

	public final boolean readFrom(ByteArrayStream stream, char size) {
		this.length = size;
		int limit = this.length;
		// The extra byte holds the zero terminator, which is set after the read whether or not the
		// read succeeded.
		chars = new byte[limit + 1];
		boolean isPopulated = CurrencySymbols.readByteArray(stream, this.chars, 0, limit, true);
		this.chars[this.length] = 0x0;
		return isPopulated;
	}

	public final boolean writeTo(BufferStream stream) {
		int limit = this.length;
		return CurrencySymbols.writeByteArray(stream, this.chars, 0, limit);
	}

	public final void setText(TextBuffer3 text) {
		this.length = CurrencySymbols.lengthOrZero(text);
		// When length comes out as 0, chars keeps its previous array, and writeTo then writes no
		// bytes because it goes by length.
		if ( this.length > 0 ) {
			this.chars = new byte[this.length + 1];
			for ( int i=0; i<this.length; ++i ) {
				char ch = CurrencySymbols.charAtOrNul(text, i);
				// The cast keeps only the low 8 bits, so a character above 255 loses its high
				// byte.
				chars[i] = (byte)ch;
			}
			chars[this.length] = 0x0;
		}
	}
}
