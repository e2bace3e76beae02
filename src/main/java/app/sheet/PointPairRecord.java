/*
 * Reads a byte count and a byte offset, then skips one more integer; ExtTextOutRecord uses the
 * pair to seek to and size an extra byte block.
 */
package app.sheet;

public final class PointPairRecord extends RefCountedObject {
	public int byteCount = 0;
	public int byteOffset = 0;
	
	@Override
	public void onRelease() {
		
	}

	public PointPairRecord() {
		byteCount = 0;
		byteOffset = 0;		
	}
	
	public boolean read(BinaryReader in) {
		byteCount = CurrencySymbols.readIntSecond(in);
		byteOffset = CurrencySymbols.readIntSecond(in);
		CurrencySymbols.readIntThird(in);
		return true;
	}
}
