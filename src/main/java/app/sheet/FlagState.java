package app.sheet;

/**
 * Placeholder that a tracked deletion of a run without text leaves in its paragraph, so the
 * deletion keeps its position. It holds no data of its own; a cursor looking for the node at its
 * position skips it, as it skips text bodies.
 */
public final class FlagState extends BaseShapeNode {

	@Override
	public final void onRelease() {}

	@Override
	public final DocNode newInstance() {
		return new FlagState();
	}
}
