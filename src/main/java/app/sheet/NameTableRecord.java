/*
 * Reads a table: a count of entries, then that many 16-bit values. It first sums those values,
 * then rewinds and rereads them into names. Finally it reads twice the summed total as the data
 * characters.
 */
package app.sheet;

public final class NameTableRecord extends RefCountedObject {

	private int count = 0;
	public char length = '\0';
	public char[] names = null;
	public char[] data = null;

    public NameTableRecord() {
        this.count = 0;
        this.length = '\0';
        this.names = null;
        this.data = null;
    }

	public final boolean read(BinaryReader reader) {
		this.length = CurrencySymbols.readCharValue(reader);
		// The position is saved so the values can be read a second time, after summing, into the
		// names array.
		int resetPosition = reader.getPosition();
		for (int i = 0; i < this.length; i++) {
			this.count += CurrencySymbols.readCharValue(reader);
		}
		reader.seek((long) resetPosition);
		this.names = new char[this.length];
		CurrencySymbols.readCharsUtf(reader, this.names, this.length);
		this.data = new char[this.count << 1];
		CurrencySymbols.readCharsUtf(reader, this.data, this.count << 1);
		return true;
	}

	/**
	 * Example: length 3 with values summing to 5 gives 2 + 2·3 = 8, plus 2·5 << 1 = 20, for 28
	 * bytes.
	 */
	public final int size7() {
		int size;
		int n = size = 2 + 2 * this.length;
		int n2 = n;
		n = 2 * this.count << 1;
		return n2 + n;
	}

	@Override
	public final void onRelease() {
		this.names = null;
		this.data = null;
	}
}
