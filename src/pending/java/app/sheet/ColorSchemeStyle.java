package app.sheet;

public final class ColorSchemeStyle extends SurfaceTransition {

	public ColorSchemeStyle() {
		super();
		/* Everything done in super */
	}

	@Override
	public final int getSurfaceType() {
		// Only the surface type differs. All other behavior comes from SurfaceTransition.
		return PresentationConstants.EFFECT_COLORSCHEME_ACCENT_COLOR;
	}
}
