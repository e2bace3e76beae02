/*
 * An OffsetBox subtype with no fields of its own; onRelease has nothing to free.
 */
package app.sheet;

public class PieRecord extends OffsetBox {
	@Override
	public void onRelease() {
		
	}
}
