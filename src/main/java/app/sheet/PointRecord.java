/*
 * Consumes three single bytes and keeps none; three bytes per point is what PolyRecord counts in
 * its size.
 */
package app.sheet;

public final class PointRecord extends RefCountedObject {
	@Override
	public void onRelease() {
		
	}

	public PointRecord() {
		
	}
	
	public boolean read(BinaryReader in) {
		CurrencySymbols.readByte(in);
		CurrencySymbols.readByte(in);
		CurrencySymbols.readByte(in);
		return true;		
	}	
}
