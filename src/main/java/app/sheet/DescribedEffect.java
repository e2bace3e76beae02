/*
 * Surface transition reporting the orbital spiral surface type with fixed flags 15.
 */
package app.sheet;

public final class DescribedEffect extends SurfaceTransition {
	public DescribedEffect() {
	}

	@Override
	public final int getSurfaceType() {
		return TransitionTypes.ORBITAL_SPIRAL;
	}

	@Override
	public final int getFlags() {
		return 15;
	}
}
