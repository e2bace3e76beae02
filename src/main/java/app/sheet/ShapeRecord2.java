/*
 * Adds one trailing integer after the OffsetBox fields; read skips it and size4 counts it as 4
 * extra bytes.
 */
package app.sheet;

public class ShapeRecord2 extends OffsetBox {
	@Override
	public void onRelease() {
		
	}
	
	@Override
	public boolean read(BinaryReader in) {
		boolean result = super.read(in);
		CurrencySymbols.readIntThird(in);
		return result;
	}
	
	@Override
	public int size4() {
		int sizeTotal = super.size4();
		sizeTotal += 4;
		return sizeTotal;
	}
}
