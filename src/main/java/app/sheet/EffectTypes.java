package app.sheet;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Effect type of a shape animation, one code per effect whatever its preset class: the entrance
 * and exit effects, the emphasis effects, the motion paths and the media commands. The readers
 * turn a preset class and preset id (presentationML p:cTn presetClass and presetID, or the same
 * properties of a binary time node) into one of these codes; an effect that serves two classes
 * (Circle, Diamond, Plus, Spiral, Bounce, Wave, ...) has one code, and the preset class tells the
 * two apart. Used as an annotation, it marks an int that holds one of these codes.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface EffectTypes {
	/** No effect. */
	int NONE = 0;
	int DEFAULT = NONE;
	int UNSET = NONE;
	/** A custom effect (preset id 0). */
	int CUSTOM = 1;
	/* Entrance and exit effects */
	int APPEAR = 2;
	int DISAPPEAR = 3;
	int FLY_IN = 4;
	int FLY_OUT = 5;
	int BLINDS = 6;
	int BOX = 7;
	int CHECKERBOARD = 8;
	int CIRCLE = 9;
	int CRAWL = 10;
	int DIAMOND = 11;
	int DISSOLVE = 12;
	int FADE = 13;
	int FLASH_ONCE = 14;
	int PEEK_IN = 15;
	int PEEK_OUT = 16;
	int PLUS = 17;
	int RANDOM_BARS = 18;
	int SPIRAL = 19;
	int SPLIT = 20;
	int STRETCH = 21;
	int STRIPS = 22;
	int SWIVEL = 23;
	int WEDGE = 24;
	int WHEEL = 25;
	int WIPE = 26;
	int ZOOM = 27;
	int RANDOM_EFFECTS = 28;
	int BOOMERANG = 29;
	int BOUNCE = 30;
	int COLOR_TYPEWRITER = 31;
	int CREDITS = 32;
	int EASE_IN = 33;
	int FLOAT = 34;
	int GROW_AND_TURN = 35;
	int LIGHT_SPEED = 36;
	int PINWHEEL = 37;
	int RISE_UP = 38;
	int SINK_DOWN = 39;
	int SWISH = 40;
	int THIN_LINE = 41;
	int UNFOLD = 42;
	int WHIP = 43;
	int ASCEND = 44;
	int CENTER_REVOLVE = 45;
	int FADED_SWIVEL = 46;
	int SLING = 47;
	int SPINNER = 48;
	int STRETCHY = 49;
	int ZIP = 50;
	int FADED_ZOOM = 51;
	int GLIDE = 52;
	int EXPAND = 53;
	int CONTRACT = 54;
	int FLIP = 55;
	int FOLD = 56;
	int SLIDE = 57;

	/* Emphasis effects */
	int CHANGE_FILL_COLOR = 58;
	int CHANGE_FONT = 59;
	int CHANGE_FONT_COLOR = 60;
	int CHANGE_FONT_SIZE = 61;
	int CHANGE_FONT_STYLE = 62;
	int GROW_SHRINK = 63;
	int CHANGE_LINE_COLOR = 64;
	int SPIN = 65;
	int TRANSPARENCY = 66;
	int BOLD_FLASH = 67;
	int BLAST = 68;
	int BOLD_REVEAL = 69;
	int BRUSH_ON_COLOR = 70;
	int BRUSH_ON_UNDERLINE = 71;
	int COLOR_BLEND = 72;
	int COLOR_WAVE = 73;
	int COMPLEMENTARY_COLOR = 74;
	int COMPLEMENTARY_COLOR_2 = 75;
	int CONTRASTING_COLOR = 76;
	int DARKEN = 77;
	int DESATURATE = 78;
	int FLASH_BULB = 79;
	int FLICKER = 80;
	int GROW_WITH_COLOR = 81;
	int LIGHTEN = 82;
	int STYLE_EMPHASIS = 83;
	int TEETER = 84;
	int VERTICAL_HIGHLIGHT = 85;
	int WAVE = 86;
	int BLINK = 87;
	int SHIMMER = 88;

	/* Motion paths (the circle, diamond, plus, spiral, bounce and wave paths share the codes above) */
	int RIGHT_TRIANGLE = 89;
	int HEXAGON = 90;
	int FIVE_POINT_STAR = 91;
	int CRESCENT_MOON = 92;
	int SQUARE = 93;
	int TRAPEZOID = 94;
	int HEART = 95;
	int OCTAGON = 96;
	int SIX_POINT_STAR = 97;
	int FOOTBALL = 98;
	int EQUAL_TRIANGLE = 99;
	int PARALLELOGRAM = 100;
	int PENTAGON = 101;
	int FOUR_POINT_STAR = 102;
	int EIGHT_POINT_STAR = 103;
	int TEARDROP = 104;
	int POINTY_STAR = 105;
	int CURVED_SQUARE = 106;
	int CURVED_X = 107;
	int FIGURE_EIGHT = 108;
	int CURVY_STAR = 109;
	int LOOP_DE_LOOP = 110;
	int BUZZ_SAW = 111;
	int PEANUT = 112;
	int NEUTRON = 113;
	int SWOOSH = 114;
	int BEAN = 115;
	int INVERTED_TRIANGLE = 116;
	int INVERTED_SQUARE = 117;
	int LINE = 118;
	int TURN = 119;
	int ARC = 120;
	int ZIGZAG = 121;
	int S_CURVE = 122;
	int SINE_WAVE = 123;
	int SWERVE = 124;
	int HEARTBEAT = 125;
	int CURVY = 126;
	int DIAGONAL = 127;
	int FUNNEL = 128;
	int SPRING = 129;
	int DECAYING_WAVE = 130;
	int STAIRS = 131;

	/* Media commands */
	int PLAY = 132;
	int PAUSE = 133;
	int STOP = 134;

	/* The same effects under other names: the arc path also serves the curve up entrance */
	int MEDIA_PLAY = PLAY;
	int MEDIA_PAUSE = PAUSE;
	int MEDIA_STOP = STOP;
	int ARC_PATH = ARC;
	int CURVE_UP = ARC;
	int BOUNCE_LEFT = SWERVE;
	int VERTICAL_GROW = VERTICAL_HIGHLIGHT;
	int FILL_COLOR = CHANGE_FILL_COLOR;
	int LINE_COLOR = CHANGE_LINE_COLOR;
	int FONT_COLOR = CHANGE_FONT_COLOR;
	int OBJECT_COLOR = COLOR_BLEND;
	int FILTER_EFFECT = TRANSPARENCY;

	/*
	 * The effects under the names of the renderers that draw them (TransitionFactory): a
	 * renderer-named constant is the effect that renderer plays.
	 */
	int FADE_2 = APPEAR;
	int SLIDE_3 = FLY_IN;
	int SLIDE_3_ALT = FLY_OUT;
	int SCALE_ANIMATION = ZOOM;
	int SCALE_ANIMATOR = FADED_ZOOM;
	int PAGE_CURL = RISE_UP;
	int PAGE_CURL_ALT = SINK_DOWN;
	int SCALE = GROW_SHRINK;
	int ROTATE_SCALE = SPINNER;
	int SPIN_FADE = BOOMERANG;
	int TRANSLATE_FADE = ASCEND;
	int GRADIENT_WIPE = WIPE;
	int TEXTURE_SNAPSHOT = CHECKERBOARD;
	int TEXTURE_FADE = RANDOM_BARS;
	int FLIP_SCALE = FADED_SWIVEL;
	int ROTATE = SPIN;
	int SCALE_ROTATE = GROW_AND_TURN;
	int WOBBLE = TEETER;
	int PULSE = FLASH_BULB;
	int COLOR_FADE = FLICKER;
	int ALPHA = TRANSPARENCY;
	int COLOR_FLASH = BOLD_FLASH;
	int COLOR_FADE_ANIMATOR = DARKEN;
	int SCALE_FADE_ANIMATOR = EXPAND;
	int SCALE_FADE_ANIMATOR_ALT = CONTRACT;
	int SCALE_PATH = EASE_IN;
	int FADE_SCALE = PINWHEEL;
	int SLIDE_IN = SWISH;
	int PATH_SLIDE = SLING;
	int FLASH = BLINK;
	int COLOR_PULSE = CHANGE_FILL_COLOR;
	int COLOR_PULSE_ANIMATOR = COLOR_WAVE;
	int SCALE_Y = COMPLEMENTARY_COLOR;
	int SCALE_FADE = COMPLEMENTARY_COLOR_2;
	int DIM = CONTRASTING_COLOR;
	int SLIDE_CURTAIN = STRIPS;
	int SLIDE_CURTAIN_ALT = BLINDS;
	int CLOCK_WIPE = WHEEL;
	int MASKED_SLIDE = WEDGE;
	int SLIDE_2 = DISSOLVE;
	/** The shape reveals, in the order of their mask shape variant (0 to 3 in bits 24 and 25). */
	int SHAPE_REVEAL_0 = CIRCLE;
	int SHAPE_REVEAL_1 = BOX;
	int SHAPE_REVEAL_2 = DIAMOND;
	int SHAPE_REVEAL_3 = PLUS;
	/** The motion paths whose path mode (0 to 2 in bits 24 and 25) goes with the path. */
	int PATH_MODE_0 = CIRCLE;
	int PATH_MODE_1 = SQUARE;
	int PATH_MODE_2 = DIAMOND;

	/*
	 * The motion paths under the names that GlyphShape gives the outlines it draws for them.
	 */
	int PATH_LINE = LINE;
	int PATH_LINE2 = DIAGONAL;
	int PATH_ARC = ARC;
	int TRIANGLE_RIGHT = DIAMOND;
	int TRIANGLE_DOWN = EQUAL_TRIANGLE;
	int ELLIPSE = LOOP_DE_LOOP;
	int SPRING_COIL = FIGURE_EIGHT;
	int HEXAGON_REGULAR = HEXAGON;
	int RECTANGLE = SQUARE;
	int SQUARE_TILT_RIGHT = PARALLELOGRAM;
	int OCTAGON_REGULAR = OCTAGON;
	int RING_RANKINE = CURVED_SQUARE;
	int WAVE_LINE2 = TRAPEZOID;
	int CASTLEWALL = RIGHT_TRIANGLE;
	int BRACKET_RIGHT = TURN;
	int TEASE_BRACING = FUNNEL;
	int SPECIAL_WAVE = HEARTBEAT;
	int MECHANICAL_GEAR_NINE = SPRING;
	int BARS_DIAGONAL2 = ZIGZAG;
	int CLOUD_1 = BEAN;
	int PENTAGON_GAP = CRESCENT_MOON;
	int SYMBOL_PARTNERSHIP = CURVED_X;
	int EXPLOSION1 = POINTY_STAR;
	int PENTAGON_SLANT = FOOTBALL;
	int PENTAGON_WIDE1 = HEART;
	int DIAMOND_TEARDROP = NEUTRON;
	int TETRAHEDRON = PEANUT;
	int TRIANGLE_KITE = CURVY_STAR;
	int RASP = INVERTED_SQUARE;
	int SQUARE_WIDE = SWOOSH;
	int STAR_4POINTED = CIRCLE;
	int HEXAGON_WIDE = SPIRAL;
	int HEXAGON_RANKINE = FOUR_POINT_STAR;
	int STAR_5POINT = FIVE_POINT_STAR;
	int STAR_6POINTED = SIX_POINT_STAR;
	int STAR_8POINTED = EIGHT_POINT_STAR;
	int WAVE_LINE = CURVY;
	int WAVE_LINE3 = DECAYING_WAVE;
	int WAVE2 = S_CURVE;
	int SINE3 = WAVE;
	int FLOWER1 = BOUNCE;
	int FLOWER3 = BUZZ_SAW;
}
