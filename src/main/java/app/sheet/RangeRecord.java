/*
 * Holds two 32-bit values, lo then hi, read in that order through readIntAlt; read always reports
 * success.
 */
package app.sheet;

public final class RangeRecord extends RefCountedObject {

	public int lo = 0;
	public int hi = 0;

    public RangeRecord() {
        this.lo = 0;
        this.hi = 0;
    }

	public final boolean read(BinaryReader reader) {
		this.lo = CurrencySymbols.readIntAlt(reader);
		this.hi = CurrencySymbols.readIntAlt(reader);
		return true;
	}

	@Override
	public final void onRelease() {}
}
