/*
 * Stateless shape node: release does nothing and newInstance returns a fresh one.
 */
package app.sheet;

public final class EmptyRecord extends BaseShapeNode {

	@Override
	public final void onRelease() {}
	@Override
	public final DocNode newInstance() {
		return new EmptyRecord();
	}
}
