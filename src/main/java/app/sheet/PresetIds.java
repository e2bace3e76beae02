package app.sheet;

/**
 * The slide transitions of the PowerPoint binary slide show info atom, under the names its reader
 * uses; each is the matching TransitionType. PRESET_a (no transition) is kept for an effect type
 * the atom gives no meaning; PRESET_c serves both fade (6) and the smooth fade (23).
 */
public final class PresetIds {
	public static final int PRESET_a = TransitionType.NONE;
	public static final int PRESET_b = TransitionType.CUT;
	public static final int PRESET_S = TransitionType.RANDOM;
	public static final int PRESET_r = TransitionType.BLINDS;
	public static final int PRESET_q = TransitionType.CHECKER;
	public static final int PRESET_n = TransitionType.COVER;
	public static final int PRESET_p = TransitionType.DISSOLVE;
	public static final int PRESET_c = TransitionType.FADE;
	public static final int PRESET_m = TransitionType.PULL;
	public static final int PRESET_h = TransitionType.RANDOM_BAR;
	public static final int PRESET_T = TransitionType.STRIPS;
	public static final int PRESET_e = TransitionType.WIPE;
	public static final int PRESET_G = TransitionType.ZOOM;
	public static final int PRESET_f = TransitionType.SPLIT;
	public static final int PRESET_l = TransitionType.DIAMOND;
	public static final int PRESET_k = TransitionType.PLUS;
	public static final int PRESET_U = TransitionType.WEDGE;
	public static final int PRESET_d = TransitionType.PUSH;
	public static final int PRESET_Q = TransitionType.COMB;
	public static final int PRESET_R = TransitionType.NEWSFLASH;
	public static final int PRESET_s = TransitionType.WHEEL;
	public static final int PRESET_j = TransitionType.CIRCLE;

	private PresetIds() {
	}
}
