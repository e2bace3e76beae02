/*
 * Parses a font description. It keeps the height, width, weight, italic flag and face-name bytes.
 * It also reads one charset byte into a FlagsRecord4 it owns. The remaining fields are read only
 * to advance the stream.
 */
package app.sheet;

public final class FontRecord2 extends RefCountedObject {

	public short height = 0;
	public short width = 0;
	public short weight = 0;
	public boolean italic = false;
	private FlagsRecord4 charset = null;
	public byte[] faceName = null;

    public FontRecord2() {
        this.height = 0;
        this.width = 0;
        this.weight = 0;
        this.italic = false;
        this.charset = new FlagsRecord4();
        this.faceName = new byte[32];
    }

	/**
	 * textLength is the number of face-name bytes to read into the 32-byte faceName buffer, so it
	 * should not exceed 32.
	 */
	public final boolean read(BinaryReader reader, int textLength) {
		this.height = CurrencySymbols.readShort(reader);
		// Two shorts between height and width are skipped.
		CurrencySymbols.readShort(reader);
		CurrencySymbols.readShort(reader);
		this.width = CurrencySymbols.readShort(reader);
		this.weight = CurrencySymbols.readShort(reader);
		this.italic = CurrencySymbols.readBoolean(reader);
		// After italic come two flags and four single bytes, read only to reach the charset byte.
		CurrencySymbols.readBoolean(reader);
		CurrencySymbols.readBoolean(reader);
		CurrencySymbols.readByte(reader);
		CurrencySymbols.readByte(reader);
		CurrencySymbols.readByte(reader);
		CurrencySymbols.readByte(reader);
		this.charset.read(reader);
		CurrencySymbols.readBytes(reader, this.faceName, textLength);
		return true;
	}

	@Override
	public final void onRelease() {
		if (this.charset != null) {
			this.charset.release();
			this.charset = null;
		}
		// faceName is set to null, so its contents are not available after release.
		this.faceName = null;
	}
}
