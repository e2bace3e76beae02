package app.sheet;

public class IntArgRecord extends RefCountedObject {

	public IntArgRecord() {
		text = null;
		intValue = 0;
	}
	
	public TextBuffer3 text;
	public int intValue;
	
	public IntArgRecord(TextBuffer3 text) {
		this.text = CurrencySymbols.copyOrDefault(text, false, TriState._invalid_bool);
		this.intValue = 0;
	}
	
	@Override
	public void onRelease() {
		if (this.text != null) {
			this.text.release();
			this.text = null;
		}
	}

	/**
	 * Remembers the size of the entry's extra data and skips that many bytes of it; validate
	 * later writes as many zero bytes. Always returns true.
	 */
	public boolean write(ByteArrayStream stream, int offset) {
		this.intValue = offset;
		stream.skipBytes(offset);

		return true;
	}

	public boolean validate(BufferStream stream) {
		return stream.skipBytes(this.intValue);
	}

}
