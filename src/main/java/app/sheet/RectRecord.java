/*
 * Skips two integers in the stream and stores nothing; read always returns true.
 */
package app.sheet;

public final class RectRecord extends RefCountedObject {
	@Override
	public void onRelease() {
		
	}
	
	public RectRecord() {
		
	}
	
	public boolean read(BinaryReader in) {
		CurrencySymbols.readIntSecond(in);
		CurrencySymbols.readIntSecond(in);
		return true;
	}
}
