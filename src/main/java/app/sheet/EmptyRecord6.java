/*
 * WmfRecord subtype that uses the inherited parsing and size and frees nothing.
 */
package app.sheet;

public class EmptyRecord6 extends WmfRecord {
	@Override
	public void onRelease() {
	}
}
