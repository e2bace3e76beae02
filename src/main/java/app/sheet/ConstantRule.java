package app.sheet;

/**
 * Builds the token of a number constant written with an exponent ("1.5E+3", "2e-4"): a
 * NumberNode with the value of the whole text.
 */
final class ConstantRule extends MatchFactory {

	public ConstantRule() {
		super();
	}

	@Override
	public RefCountedObject create(TextBuffer3 text, MatchState matchState, ParseOptions context) {
		TextBuffer3 value = matchState.getText(text);
		NumberNode node = new NumberNode(0x1f);
		node.setValue(value.toDouble());
		value.release();
		return wrapNode(node);
	}
}
