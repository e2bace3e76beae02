/*
 * Adds two 16-bit values to the base record, discarding the first and keeping the second as mode.
 */
package app.sheet;

public class CharRecord2 extends WmfRecord {

	public char mode = '\0';

    public CharRecord2() {
        this.mode = '\0';
    }

	@Override
	public boolean read(BinaryReader reader) {
		boolean ok = super.read(reader);
		CurrencySymbols.readCharValue(reader);
		this.mode = CurrencySymbols.readCharValue(reader);
		return ok;
	}

	/**
	 * 6 base bytes plus two 2-byte values gives 10.
	 */
	@Override
	public int size5() {
		int n = super.size5();
		n += 2;
		n += 2;
		return n;
	}

	@Override
	public void onRelease() {
	}
}
