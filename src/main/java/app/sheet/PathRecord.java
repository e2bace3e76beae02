/*
 * Reads type, version, a ColorRecord and a count, and for type 7 only, a following array of count
 * integers. Other types leave values null and do not consume the integers.
 */
package app.sheet;

public final class PathRecord extends RefCountedObject {
	public int type = 0;
	public int version = 0;
	public int count = 0;
	public ColorRecord color = null;
	public int[] values = null;

	@Override
	public void onRelease() {
		if (color != null) {
			color.release();
			color = null;
		}

		values = null;
	}

	public PathRecord() {
		type = 0;
		version = 0;
		color = new ColorRecord();
		count = 0;
		values = null;
	}
	
	/**
	 * The stream position after read depends on type, because the integer list is consumed only
	 * for type 7.
	 */
	public boolean read(BinaryReader in) {
		type = CurrencySymbols.readIntThird(in);
		version = CurrencySymbols.readIntThird(in);
		CurrencySymbols.readIntThird(in);
		color.read(in);
		CurrencySymbols.readIntThird(in);
		count = CurrencySymbols.readIntSecond(in);
		
		if (type == 7) {
			// A negative count fails the read and leaves values null; a count of zero gives an
			// empty array.
			if (count < 0) {
				values = null;
				return false;
			}
			values = new int[count];
			
			for (int i = 0; i < count; i++) {
				values[i] = CurrencySymbols.readIntThird(in);
			}
		}
		return true;
	}
}
