/*
 * SurfaceTransition with fixed flags that renders the WOBBLE_GRID transition type.
 */
package app.sheet;

public final class TextureSurfaceTransition extends SurfaceTransition {
	@Override
	public final int getFlags() {
		return 50331663;
	}

	@Override
	public final int getSurfaceType() {
		return TransitionTypes.WOBBLE_GRID;
	}
}
