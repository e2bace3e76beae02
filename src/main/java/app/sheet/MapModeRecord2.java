/*
 * Advances the reader past two integers without storing them; read always returns true.
 */
package app.sheet;

public final class MapModeRecord2 extends RefCountedObject {
	@Override
	public void onRelease() {
	}

	public MapModeRecord2() {
		
	}
	
	public boolean read(BinaryReader in) {
		CurrencySymbols.readIntSecond(in);
		CurrencySymbols.readIntSecond(in);
		return true;
	}
}
