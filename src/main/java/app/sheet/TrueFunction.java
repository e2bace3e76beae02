package app.sheet;

/**
 * Builds the token of a logical constant: a BooleanLiteral (ptgBool, 0x1D), true for "TRUE" and
 * false for "FALSE".
 */
final class TrueFunction extends MatchFactory {

	public TrueFunction() {
		super();
	}

	@Override
	public RefCountedObject create(TextBuffer3 text, MatchState matchState, ParseOptions context) {
		TextBuffer3 value = matchState.getText(text);
		BooleanLiteral node = new BooleanLiteral(0x1d);
		node.setValue(CurrencySymbols.isSameTextAsString(value, "TRUE"));
		if (value != null) {
			value.release();
		}
		return wrapNode(node);
	}
}
