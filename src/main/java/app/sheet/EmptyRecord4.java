/*
 * A WorkbookRecord subtype that adds no fields; release has nothing extra to free.
 */
package app.sheet;

public final class EmptyRecord4 extends WorkbookRecord {
	@Override
	public void onRelease() {
		
	}
}
