package app.sheet;

/**
 * The kinds of a conditional-format threshold (a color scale stop, a data bar end, an icon
 * boundary): a number, the lowest or highest value of the range, a percent of the range, a
 * percentile, a formula, or the automatic minimum or maximum of a data bar. The codes are those of
 * the XLS CFVO type (WorkbookBuilder.themeColorIndex); DEFAULT marks a threshold not yet set.
 */
final class ThemeColorIds {

	public static final int DEFAULT = 0;

	public static final int NUMBER = 1;

	public static final int MIN = 2;

	public static final int MAX = 3;

	public static final int PERCENT = 4;

	public static final int PERCENTILE = 5;

	public static final int FORMULA = 6;

	public static final int AUTO_MIN = 7;

	public static final int AUTO_MAX = 8;

	private ThemeColorIds() {
	}
}
