/*
 * Extends BaseBox with a PointPairRecord that is read after the base fields only when the base
 * read succeeds; onRelease releases the point.
 */
package app.sheet;

public final class ObjectRecord extends BaseBox {
	private PointPairRecord point = null;
	private HandleRecord handle = null;
	
	@Override
	public void onRelease() {
		if (point != null) {
			point.release();
			point = null;
		}
	}

	public ObjectRecord() {
		point = new PointPairRecord();
		handle = null;
	}
	
	@Override
	public boolean read(BinaryReader in) {
		boolean result;
		if (result = super.read(in)) {
			point.read(in);
			result = true;
		} else {
			result = false;
		}
		
		return result;
	}
}
