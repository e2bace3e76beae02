/*
 * Extends OffsetBox with a BoundsBox read after the parent fields; size4 adds 24 bytes for it.
 */
package app.sheet;

public class BoundsRecord extends OffsetBox {
	public BoundsBox bounds = null;
	
	@Override
	public void onRelease() {
		if (bounds != null) {
			bounds.release();
			bounds = null;
		}
	}
	
	public BoundsRecord() {
		bounds = new BoundsBox();
	}
	
	@Override
	public boolean read(BinaryReader in) {
		boolean result;
		// bounds is read only if the parent read succeeded, so a failed header leaves it
		// untouched.
		if (result = super.read(in)) {
			bounds.read(in);
			result = true;
		} else {
			result = false;
		}
		
		return result;
	}
	
	@Override
	public int size4() {
		int sizeTotal = super.size4();
		sizeTotal += 24;
		return sizeTotal;
	}
}
