/*
 * A run group that also owns a target text, released on dispose.
 */
package app.sheet;

final class Hyperlink extends RunGroup {

	public Hyperlink(ShapeBase inner) {
		super(inner);
		target = null;
	}
	@Override
	public final void dispose() {

		if (target != null) { target.release(); target = null; }
	}
	public TextBuffer3 target;
}
