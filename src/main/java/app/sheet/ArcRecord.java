/*
 * Reuses the OffsetBox reading unchanged; onRelease is empty because nothing extra is held.
 */
package app.sheet;

public class ArcRecord extends OffsetBox {
	@Override
	public void onRelease() {
		
	}
}
