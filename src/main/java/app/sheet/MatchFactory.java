package app.sheet;

/**
 * Handler of a grammar rule: builds the object (formula node, constant, list of record tokens)
 * that a parse-tree node of the rule stands for.
 */
abstract class MatchFactory extends RefCountedObject {

	public MatchFactory() {
	}

	/**
	 * Builds the object of match, whose span lies in text. The caller owns the result.
	 */
	public abstract RefCountedObject create(TextBuffer3 text, MatchState match, ParseOptions options);

	/**
	 * A new list holding node; the list takes over the caller's reference.
	 */
	protected static ObjectList wrapNode(RefCountedObject node) {
		ObjectList list = CurrencySymbols.newEmptyList();
		CurrencySymbols.addItem(list, node, false);
		return list;
	}
}
