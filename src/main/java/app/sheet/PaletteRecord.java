/*
 * Reads four integers and keeps only the third, as entryCount; read always returns true.
 */
package app.sheet;

public final class PaletteRecord extends RefCountedObject {
	public int entryCount = 0;
	
	@Override
	public void onRelease() {
	}

	public PaletteRecord() {
		entryCount = 0;
	}
	
	public boolean read(BinaryReader in) {
		CurrencySymbols.readIntThird(in);
		CurrencySymbols.readIntSecond(in);
		entryCount = CurrencySymbols.readIntSecond(in);
		CurrencySymbols.readIntSecond(in);
		return true;
	}
}
