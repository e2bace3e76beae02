/*
 * An OffsetBox variant whose read finishes with readAt from the record start; readAt is skipped if
 * the parent read fails.
 */
package app.sheet;

public final class PolygonRecord extends OffsetBox {
	@Override
	public void onRelease() {
		
	}
	
	@Override
	public boolean read(BinaryReader in) {
		int recordPos = in.getPosition();
		boolean result;
		return result = (super.read(in) && readAt(recordPos, in));
	}
}
