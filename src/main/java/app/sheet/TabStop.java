package app.sheet;

/**
 * A tab stop as line layout uses it: its position in points, its kind as the TabStopType code (0
 * left, 1 center, 2 right, 3 decimal, 4 bar, which lookups skip) and its leader as the
 * TabLeaderType code (0 none, 1 dots, 2 dashes, 3 line), which the tab run takes as its flags.
 */
public final class TabStop {
	public float position;
	public int tabType;
	public byte leaderType;

	public TabStop(TabStopType type, float position, TabLeaderType leader) {
		this.position = position;
		this.tabType = type.code;
		this.leaderType = (byte) leader.code;
	}

	/**
	 * A stop without a leader.
	 */
	public TabStop(TabStopType type, float position) {
		this(type, position, TabLeaderType._tslt_none);
	}
}
