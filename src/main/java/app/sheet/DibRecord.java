/*
 * Parses a record made of a 32-bit usage value, nine 16-bit placement fields and a trailing bitmap
 * that it owns. Some of the 16-bit fields are read only to advance the stream. size5 adds the same
 * field widths to the base size, plus the bitmap's own size.
 */
package app.sheet;

public final class DibRecord extends BaseRecord2 {

	public int usage = 0;
	public short destWidth = 0;
	public short destHeight = 0;
	public short srcX = 0;
	public short srcY = 0;
	public short srcWidth = 0;
	public short srcHeight = 0;
	public BitmapRecord4 bitmap = null;

    public DibRecord() {
        this.usage = 0;
        this.destWidth = 0;
        this.destHeight = 0;
        this.srcX = 0;
        this.srcY = 0;
        this.srcWidth = 0;
        this.srcHeight = 0;
        this.bitmap = new BitmapRecord4();
    }

	@Override
	public final boolean read(BinaryReader reader) {
		boolean ok = super.read(reader);
		this.usage = CurrencySymbols.readIntSecond(reader);
		// This value, and the two shorts after destHeight, are read only to keep the stream
		// aligned with the layout.
		CurrencySymbols.readCharValue(reader);
		this.destWidth = CurrencySymbols.readShort(reader);
		this.destHeight = CurrencySymbols.readShort(reader);
		CurrencySymbols.readShort(reader);
		CurrencySymbols.readShort(reader);
		this.srcX = CurrencySymbols.readShort(reader);
		this.srcY = CurrencySymbols.readShort(reader);
		this.srcWidth = CurrencySymbols.readShort(reader);
		this.srcHeight = CurrencySymbols.readShort(reader);
		// Because && short-circuits, the bitmap is not parsed and false is returned when the base
		// read failed.
		return ok && this.bitmap.readBitmap(reader);
	}

	/**
	 * 6 base bytes, 4 for usage and nine 2-byte fields give 6 + 4 + 18 = 28 bytes before the
	 * bitmap.
	 */
	@Override
	public final int size5() {
		int n = super.size5();
		n += 4;
		n += 2;
		n += 2;
		n += 2;
		n += 2;
		n += 2;
		n += 2;
		n += 2;
		n += 2;
		n += 2;
		return n + this.bitmap.sizeOf();
	}

	@Override
	public final void onRelease() {
		if (this.bitmap != null) {
			this.bitmap.release();
			this.bitmap = null;
		}
	}
}
