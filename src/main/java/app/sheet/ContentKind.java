package app.sheet;

/**
 * Preset class of an animation effect: entrance, exit, emphasis, motion path, OLE verb or media
 * call. The codes are those of the PowerPoint binary preset class (1 to 6); the presentationML
 * presetClass values entr, exit, emph, path, verb and mediacall map onto the same codes.
 * KIND_a to KIND_f are the same classes under the names the binary time node reader uses.
 */
public final class ContentKind {
	public static final int ENTRANCE = 1;
	public static final int EXIT = 2;
	public static final int EMPHASIS = 3;
	public static final int MOTION_PATH = 4;
	public static final int VERB = 5;
	public static final int MEDIA_CALL = 6;

	/** presetClass "path". */
	public static final int PATH = MOTION_PATH;
	/** presetClass "mediacall". */
	public static final int MEDIA = MEDIA_CALL;
	/** presetClass "verb": an OLE verb, no visual effect of its own. */
	public static final int OTHER = VERB;

	public static final int KIND_a = ENTRANCE;
	public static final int KIND_b = EMPHASIS;
	public static final int KIND_c = EXIT;
	public static final int KIND_d = MOTION_PATH;
	public static final int KIND_e = MEDIA_CALL;
	public static final int KIND_f = VERB;

	private ContentKind() {
	}
}
