/*
 * Parses a record whose layout depends on one test: whether function equals the high byte of flags
 * plus three. In that flagged case one extra 16-bit field is read and no bitmap follows. Otherwise
 * a nested BitmapRecord3 is parsed after the fixed fields, and this record owns it. Most fixed
 * fields are read only to advance the stream.
 */
package app.sheet;

public final class BitmapRecord5 extends BaseRecord2 {

	private boolean flagged = false;
	private BitmapRecord3 bitmapData = null;

    public BitmapRecord5() {
        this.flagged = false;
        this.bitmapData = null;
    }

	@Override
	public final boolean read(BinaryReader reader) {
		boolean ok = super.read(reader);
		// Example: flags 0x0B41 gives 0x0B + 3 = 14, so a function of 14 selects the flagged
		// layout.
		this.flagged = this.function == (this.flags >> 8) + 3;
		CurrencySymbols.readIntSecond(reader);
		CurrencySymbols.readShort(reader);
		CurrencySymbols.readShort(reader);
		CurrencySymbols.readShort(reader);
		CurrencySymbols.readShort(reader);
		if (this.flagged) {
			CurrencySymbols.readShort(reader);
		}
		CurrencySymbols.readShort(reader);
		CurrencySymbols.readShort(reader);
		CurrencySymbols.readShort(reader);
		CurrencySymbols.readShort(reader);
		if (!this.flagged) {
			this.bitmapData = new BitmapRecord3();
			// The nested bitmap is created even when the base read failed, but it is parsed only
			// when that read succeeded.
			boolean readOk = ok;
			if (ok) {
				readOk = this.bitmapData.read(reader);
			}
			ok = readOk;
		}
		return ok;
	}

	/**
	 * Adds up the same widths that read consumes and must stay in step with it; it uses flagged
	 * and bitmapData, so call it after read.
	 */
	@Override
	public final int size5() {
		int n = super.size5();
		n += 4;
		n += 2;
		n += 2;
		n += 2;
		n += 2;
		if (this.flagged) {
			n += 2;
		}
		n += 2;
		n += 2;
		n += 2;
		n += 2;
		if (!this.flagged) {
			n += this.bitmapData.getSize();
		}
		return n;
	}

	@Override
	public final void onRelease() {
		if (this.bitmapData != null) {
			this.bitmapData.release();
			this.bitmapData = null;
		}
	}
}
