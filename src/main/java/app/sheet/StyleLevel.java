package app.sheet;

/**
 * The level a character style stands at in the order a run's properties are looked up: a
 * character style or direct run format, a paragraph (or numbering) style, a table style, and the
 * document defaults.
 */
final class StyleLevel {
	public static final int GENERIC = 1;
	public static final int PARAGRAPH = 2;
	public static final int TABLE = 3;
	public static final int DOCUMENT = 4;

	private StyleLevel() {
	}
}
