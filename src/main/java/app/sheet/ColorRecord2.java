/*
 * Holds an RGB triple, filled either from a four-byte stream entry or from three consecutive bytes
 * of an array.
 */
package app.sheet;

public final class ColorRecord2 extends RefCountedObject {

	public byte red = 0;
	public byte green = 0;
	public byte blue = 0;

    public ColorRecord2() {
        this.red = 0;
        this.green = 0;
        this.blue = 0;
    }

	public final boolean read(BinaryReader reader) {
		this.red = CurrencySymbols.readByte(reader);
		this.green = CurrencySymbols.readByte(reader);
		this.blue = CurrencySymbols.readByte(reader);
		// The fourth byte is discarded, so the reader still moves past the full four-byte entry.
		CurrencySymbols.readByte(reader);
		return true;
	}

	/**
	 * Reads data[offset] through data[offset + 2], so the caller must make sure offset + 2 is
	 * inside the array.
	 */
	public final void fromBytes(byte[] data, int offset) {
		this.red = data[offset];
		++offset;
		this.green = data[offset];
		++offset;
		this.blue = data[offset];
	}

	@Override
	public final void onRelease() {}
}
