package app.sheet;

/**
 * Switch tables of CharacterStyle. formatCases, indexed by a style format's TextStyleType less
 * one, gives 1 for a character style, 2 for a paragraph style, 3 for a numbering style and 4 for
 * a table style. kindCases, indexed by a StyleLevel less one, gives the slot (1 to 4) that keeps
 * the value found at that level.
 */
final class StyleKindSwitch {
	static final int[] formatCases = {
		2, // TextStyleType.BODY
		1, // TextStyleType.LATIN
		4, // TextStyleType.DATE
		3  // TextStyleType.FOOTER
	};

	static final int[] kindCases = {
		1, // StyleLevel.GENERIC
		2, // StyleLevel.PARAGRAPH
		3, // StyleLevel.TABLE
		4  // StyleLevel.DOCUMENT
	};

	private StyleKindSwitch() {
	}
}
