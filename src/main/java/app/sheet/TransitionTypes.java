package app.sheet;

/**
 * The OpenGL page transitions that PageTransition.create builds, numbered from 1 in the order of
 * its cases (see TransitionTypeMap). A surface or texture transition names the one it draws with.
 */
public final class TransitionTypes {
	public static final int SPINNING_QUADS = 1;
	public static final int WAVE_BARS = 2;
	public static final int STREAK = 3;
	public static final int CROSSFADE = 4;
	public static final int GRID_WIPE = 5;
	public static final int SHAPE = 6;
	public static final int DISSOLVE = 7;
	public static final int LAYERED_BARS = 8;
	public static final int CROSS_FADE = 9;
	public static final int HEX_GLOW = 10;
	public static final int PAGE_TURN = 11;
	public static final int ORBITAL_SPIRAL = 12;
	public static final int WOBBLE_GRID = 13;

	private static final int[] types = { SPINNING_QUADS, WAVE_BARS, STREAK, CROSSFADE, GRID_WIPE,
			SHAPE, DISSOLVE, LAYERED_BARS, CROSS_FADE, HEX_GLOW, PAGE_TURN, ORBITAL_SPIRAL, WOBBLE_GRID };

	private TransitionTypes() {
	}

	/**
	 * All transition types in order; a new array on each call.
	 */
	public static int[] values() {
		return types.clone();
	}
}
