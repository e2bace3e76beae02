/*
 * An OffsetBox variant that reads only the parent fields and reports a fixed size4 of 8.
 */
package app.sheet;

public class EightByteBox extends OffsetBox {
	@Override
	public void onRelease() {
		
	}
	
	@Override
	public boolean read(BinaryReader in) {
		boolean result;
		return result = super.read(in);
	}
	
	@Override
	public int size4() {
		return 8;
	}
}
