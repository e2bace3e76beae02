/*
 * Consumes two integers from the stream without keeping them, so the reader moves past these
 * fields.
 */
package app.sheet;

public final class ClipRecord extends RefCountedObject {
	@Override
	public void onRelease() {
		
	}

	public ClipRecord() {
		
	}
	
	/**
	 * Always reports success.
	 */
	public boolean read(BinaryReader in) {
		CurrencySymbols.readIntThird(in);
		CurrencySymbols.readIntSecond(in);
		return true;
	}
}
