/*
 * Reads four integers and discards them, then reads a RectangleRecord kept as bounds; the
 * rectangle is owned by the header and released with it.
 */
package app.sheet;

public final class ExtCreatePenHeader extends RefCountedObject {
	private RectangleRecord bounds = null;

	public ExtCreatePenHeader() {
		bounds = new RectangleRecord();
	}

	@Override
	public void onRelease() {
		if (bounds != null) {
			bounds.release();
			bounds = null;
		}
	}

	/**
	 * Always reports success.
	 */
	public boolean read(BinaryReader in) {
		CurrencySymbols.readIntSecond(in);
		CurrencySymbols.readIntThird(in);
		CurrencySymbols.readIntSecond(in);
		CurrencySymbols.readIntSecond(in);
		bounds.read(in);
		return true;
	}	
}
