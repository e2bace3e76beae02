package app.sheet;

/**
 * Speed of a slide transition. FAST, MEDIUM and SLOW carry the codes of the PowerPoint binary
 * slide show info (0, 1, 2), which the presentationML spd values fast, med and slow map onto;
 * DEFAULT means no speed was given. SPEED_a to SPEED_d are the same levels under the names the
 * binary transition reader uses.
 */
public final class SpeedLevels {
	public static final int FAST = 0;
	public static final int MEDIUM = 1;
	public static final int SLOW = 2;
	public static final int DEFAULT = 3;

	public static final int SPEED_a = DEFAULT;
	public static final int SPEED_b = FAST;
	public static final int SPEED_c = MEDIUM;
	public static final int SPEED_d = SLOW;

	private SpeedLevels() {
	}
}
