/*
 * Reuses SurfaceTransition unchanged, except that it reports TransitionTypes.HEX_GLOW as its
 * surface type.
 */
package app.sheet;

public final class ColorSchemeStyle extends SurfaceTransition {

	public ColorSchemeStyle() {
		super();
		/* Everything done in super */
	}

	@Override
	public final int getSurfaceType() {
		return TransitionTypes.HEX_GLOW;
	}
}
