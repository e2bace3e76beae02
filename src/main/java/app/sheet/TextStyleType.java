package app.sheet;

/**
 * Kind of a named text style as the document keeps it, which decides the format parts it has:
 * none, a paragraph style (character and paragraph formats), a character style (character format
 * only), a table style (character, paragraph and frame formats) or a numbering style. The values
 * follow the style kinds of AlignKind, with 0 for none.
 */
final class TextStyleType {
	public static final int DEFAULT = 0;
	public static final int BODY = 1;
	public static final int LATIN = 2;
	public static final int DATE = 3;
	public static final int FOOTER = 4;

	private TextStyleType() {
	}
}
