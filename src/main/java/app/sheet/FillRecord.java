/*
 * Skips three integers in the stream and keeps none of them; read always returns true, and there
 * is nothing to release.
 */
package app.sheet;

public final class FillRecord extends RefCountedObject {
	@Override
	public void onRelease() {
		
	}

	public FillRecord() {
		
	}
	
	public boolean read(BinaryReader in) {
		CurrencySymbols.readIntSecond(in);
		CurrencySymbols.readIntSecond(in);
		CurrencySymbols.readIntSecond(in);
		return true;
	}
}
