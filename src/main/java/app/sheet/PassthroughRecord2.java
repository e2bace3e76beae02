/*
 * A WorkbookRecord subtype that hands read and size4 to the parent unchanged.
 */
package app.sheet;

public final class PassthroughRecord2 extends WorkbookRecord {
	@Override
	public void onRelease() {
	}
	
	@Override
	public boolean read(BinaryReader in) {
		return super.read(in);
	}
	
	@Override
	public int size4() {
		return super.size4();
	}
}
