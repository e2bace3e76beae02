/*
 * Record type that keeps WmfRecord parsing and sizing unchanged and has nothing extra to release.
 */
package app.sheet;

public class DataRecord2 extends WmfRecord {
	@Override
	public void onRelease() {
	}
}
