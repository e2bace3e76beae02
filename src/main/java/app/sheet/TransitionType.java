package app.sheet;

/**
 * Kind of a slide transition. The kinds that the PowerPoint binary slide show info knows keep its
 * transition codes (cut 0 to circle 27); the kinds only presentationML names (p:conveyor, p:vortex,
 * ...) and the variants picked by an option (glitter with hexagons, shred into rectangles, prism
 * inverted or with content) follow from 28 on. NONE (also DEFAULT) means no transition.
 */
public final class TransitionType {
	public static final int NONE = -1;
	public static final int DEFAULT = NONE;

	public static final int CUT = 0;
	public static final int RANDOM = 1;
	public static final int BLINDS = 2;
	public static final int CHECKER = 3;
	public static final int COVER = 4;
	public static final int DISSOLVE = 5;
	public static final int FADE = 6;
	public static final int PULL = 7;
	public static final int RANDOM_BAR = 8;
	public static final int STRIPS = 9;
	public static final int WIPE = 10;
	public static final int ZOOM = 11;
	public static final int SPLIT = 13;
	public static final int DIAMOND = 17;
	public static final int PLUS = 18;
	public static final int WEDGE = 19;
	public static final int PUSH = 20;
	public static final int COMB = 21;
	public static final int NEWSFLASH = 22;
	public static final int WHEEL = 26;
	public static final int CIRCLE = 27;

	public static final int CONVEYOR = 28;
	public static final int DOORS = 29;
	public static final int FERRIS = 30;
	public static final int FLASH = 31;
	public static final int FLIP = 32;
	public static final int FLYTHROUGH = 33;
	public static final int GALLERY = 34;
	public static final int GLITTER = 35;
	public static final int GLITTER_HEXAGON = 36;
	public static final int HONEYCOMB = 37;
	public static final int PAN = 38;
	public static final int PRISM = 39;
	public static final int PRISM_INVERTED = 40;
	public static final int PRISM_CONTENT = 41;
	public static final int PRISM_INVERTED_CONTENT = 42;
	public static final int REVEAL = 43;
	public static final int RIPPLE = 44;
	public static final int SHRED = 45;
	public static final int SHRED_RECTANGLE = 46;
	public static final int SWITCH = 47;
	public static final int VORTEX = 48;
	public static final int WHEEL_REVERSE = 49;
	public static final int WINDOW = 50;
	public static final int BOUNCING = 51;

	private TransitionType() {
	}
}
