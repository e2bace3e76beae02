package app.sheet;

/**
 * Builds the token of the string between the quotes of a string constant: a StringNode, with
 * each doubled quote read as one.
 */
final class StringRule extends MatchFactory {

	public StringRule() {
		super();
	}

	@Override
	public RefCountedObject create(TextBuffer3 text, MatchState matchState, ParseOptions context) {
		TextBuffer3 raw = matchState.getText(text);
		TextBuffer3 value = CurrencySymbols.replaceStringCopy(raw, "\"\"", "\"", true);
		StringNode node = new StringNode(0x17);
		node.setValue(value);
		if (value != null) {
			value.release();
		}
		if (raw != null) {
			raw.release();
		}
		return wrapNode(node);
	}
}
