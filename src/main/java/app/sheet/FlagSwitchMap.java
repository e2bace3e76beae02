package app.sheet;

public final class FlagSwitchMap {
	// Switch map indexed by FormatKind ordinal
	public static final int[] switchMap = new int[FormatKind.values().length];

	static {
		try {
			int[] map = switchMap;
			int value = FormatKind.SECOND;
			map[1] = 1;
		} catch(NoSuchFieldError e) {}
	}
}
