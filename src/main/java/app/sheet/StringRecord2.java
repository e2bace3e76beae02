/*
 * Reads a length-prefixed text entry framed by extra 16-bit values, keeping only the length and
 * the characters.
 */
package app.sheet;

public final class StringRecord2 extends RefCountedObject {

	public char textLength = '\0';
	private char[] text = null;

    public StringRecord2() {
        this.textLength = '\0';
        this.text = null;
    }

	public final boolean read(BinaryReader reader) {
		this.textLength = CurrencySymbols.readCharValue(reader);
		CurrencySymbols.readCharValue(reader);
		CurrencySymbols.readCharValue(reader);
		this.text = new char[this.textLength];
		CurrencySymbols.readCharsUtf(reader, this.text, this.textLength);
		CurrencySymbols.readCharValue(reader);
		return true;
	}

	/**
	 * Three 2-byte header values, two bytes per character and a 2-byte trailer: length 4 gives 6 +
	 * 8 + 2 = 16.
	 */
	public final int size8() {
		int n = 6 + (this.textLength << 1);
		int n2 = n;
		n = n2 + 2;
		return n;
	}

	@Override
	public final void onRelease() {
		this.text = null;
	}
}
