/*
 * Holds an integer charSet followed by an IndexRange and a ColorRecord, read in that fixed order;
 * both children are released with the record.
 */
package app.sheet;

public final class CharSetRecord extends RefCountedObject {
	public int charSet = 0;
	public IndexRange range = null;
	public ColorRecord color = null;
	
	@Override
	public void onRelease() {
		if (range != null) {
			range.release();
			range = null;
		}

		if (color != null) {
			color.release();
			color = null;
		}
	}

	public CharSetRecord() {
		charSet = 0;
		range = new IndexRange();
		color = new ColorRecord();
	}
	
	/**
	 * Always returns true; the results of the child reads are not checked.
	 */
	public boolean read(BinaryReader in) {
		charSet = CurrencySymbols.readIntThird(in);
		range.read(in);
		color.read(in);
		return true;
	}
}
