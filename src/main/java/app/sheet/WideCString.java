/*
 * Keeps a string as two bytes per character, low byte first, followed by two zero bytes, and reads
 * it from or writes it to byte streams or fills it from a TextBuffer3. The length field counts
 * characters, and every byte offset is derived from it by doubling.
 */
package app.sheet;

final class WideCString extends RefCountedObject {
	public byte[] chars = null;
	public int length = 0;

	public WideCString() {
		this.chars = null;
		this.length = 0;
	}

	@Override
	public final void m() {

		this.chars = null;
	}

	public final boolean readFrom(ByteArrayStream stream, char size) {
		boolean isPopulated = false;
		length = size;
		// A size of 5 characters reads 10 bytes into a 12-byte array whose last two bytes are the
		// terminator.
		int limit = length << 1;
		chars = new byte[limit + 2];
		isPopulated = CurrencySymbols.readByteArray(stream, this.chars, 0, limit, true);
		this.chars[limit] = 0x0;
		this.chars[limit + 1] = 0x0;
		return isPopulated;
	}

	public final boolean writeTo(BufferStream stream) {
		
	int limit = length << 1;
	return CurrencySymbols.writeByteArray(stream, this.chars,	0, limit);
	}

	public final void setText(TextBuffer3 text) {
		this.length = CurrencySymbols.lengthOrZero(text);
		// When length is 0, chars keeps its previous array, and writeTo then writes nothing.
		if ( length > 0 ) {
			this.chars = new byte[ ((length+1)<<1)];
			for ( int i=0; i<length; ++i ) {
				char ch = CurrencySymbols.charAtOrNul(text, i);
				// The low byte comes first, then the high byte, so 'A' (0x0041) is stored as 0x41
				// followed by 0x00.
				chars[i<<1] = (byte)ch;
				chars[((i<<1)+1)] = (byte)((ch >>> 8) & 0xFF);
			}
			chars[length << 1] = 0x0;
			chars[(length << 1)+1] = 0x0;
		}
	}
}
