package app.sheet;

/**
 * Builds the token of a plain number constant ("12", "0.5"): a NumberNode with its value.
 */
final class NumberValueRule extends MatchFactory {

	public NumberValueRule() {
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
