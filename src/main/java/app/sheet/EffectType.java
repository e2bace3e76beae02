package app.sheet;

/**
 * The slide transitions (TransitionType) under the names of the effects that EffectFactory builds
 * for them. The numbered variants pick a pattern or shape: the glitter hexagons or diamonds, the
 * shred strips or rectangles, the wheel turning one way or the other, and the shape cut out by
 * the mask reveal.
 */
public final class EffectType {
	public static final int UNSET = TransitionType.NONE;
	public static final int CROSS_FADE = TransitionType.FADE;
	public static final int CONSTANT_ANIMATOR_A = TransitionType.CUT;
	public static final int SURFACE_CROSSFADE = TransitionType.FLASH;
	public static final int DISSOLVE = TransitionType.DISSOLVE;
	public static final int SPLIT = TransitionType.SPLIT;
	public static final int MASKED_SLIDE = TransitionType.WIPE;
	public static final int ZOOM_FADE = TransitionType.ZOOM;
	public static final int MODE = TransitionType.FLYTHROUGH;
	public static final int SLIDE_CONSTANT_A = TransitionType.FLIP;
	public static final int DEFAULT_LAYOUT = TransitionType.BLINDS;
	public static final int COLOR_SCHEME = TransitionType.HONEYCOMB;
	public static final int CONSTANT_ANIMATOR_B = TransitionType.RIPPLE;
	public static final int DESCRIBED = TransitionType.VORTEX;
	public static final int PUSH = TransitionType.FERRIS;
	public static final int NONE_EFFECT = TransitionType.PUSH;
	public static final int FLIP = TransitionType.PAN;
	public static final int FLIP_2 = TransitionType.SWITCH;
	public static final int FLIP_PAGE = TransitionType.GALLERY;
	public static final int SPLIT_ZOOM = TransitionType.DOORS;
	public static final int LAYOUT_METRICS = TransitionType.WINDOW;

	public static final int TEXTURE_SURFACE_1 = TransitionType.GLITTER_HEXAGON;
	public static final int TEXTURE_SURFACE_2 = TransitionType.GLITTER;
	public static final int CUBE_1 = TransitionType.SHRED;
	public static final int CUBE_2 = TransitionType.SHRED_RECTANGLE;

	/** The prism turns: plain, inverted, with content, and both. */
	public static final int BASE = TransitionType.PRISM;
	public static final int DELAY = TransitionType.PRISM_INVERTED;
	public static final int SPLIT_FLIP = TransitionType.PRISM_CONTENT;
	public static final int DEFAULT_ANIMATION = TransitionType.PRISM_INVERTED_CONTENT;

	/** The clock wipes: variants 1 to 3 in bits 17 and 18. */
	public static final int IMAGE = TransitionType.WHEEL;
	public static final int IMAGE_MODE_2 = TransitionType.WHEEL_REVERSE;
	public static final int IMAGE_MODE_3 = TransitionType.WEDGE;

	/** The mask reveals: variants 1 to 3 in bits 24 and 25 (a rectangle, a diamond, an oval). */
	public static final int REVEAL = TransitionType.PLUS;
	public static final int REVEAL_MODE_1 = REVEAL;
	public static final int REVEAL_MODE_2 = TransitionType.DIAMOND;
	public static final int REVEAL_MODE_3 = TransitionType.CIRCLE;

	private EffectType() {
	}
}
