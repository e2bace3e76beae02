package app.sheet;

public final class FlagSwitchMap {
	// Switch map indexed by FlagType ordinal
	public static final int[] switchMap = new int[FlagType.values().length];

	static {
		try {
			int[] map = switchMap;
			int value = FlagType.SECOND;
			map[1] = 1;
		} catch(NoSuchFieldError e) {}
	}
}
