/*
 * Reads an index, a ColorRecord and a count in that order; the color child is owned and released
 * with this record.
 */
package app.sheet;

public final class ColorIndexRecord extends RefCountedObject {
	public int index = 0;
	public ColorRecord color = null;
	public int count = 0;
	
	@Override
	public void onRelease() {

		if (color != null) {
			color.release();
			color = null;
		}
	}

	public ColorIndexRecord() {
		index = 0;
		color = new ColorRecord();
		count = 0;
	}
	
	/**
	 * Returns true without checking the nested color read.
	 */
	public boolean read(BinaryReader in) {
		index = CurrencySymbols.readIntThird(in);
		color.read(in);
		count = CurrencySymbols.readIntThird(in);
		return true;
	}
}
