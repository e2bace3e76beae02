package app.sheet;

/**
 * Builds the tokens of a value with a sign before it ("-A1", "+2"): those of the value, then a
 * UnaryMinusNode or UnaryPlusNode.
 */
final class SignRule extends MatchFactory {

	public SignRule() {
		super();
	}

	@Override
	public RefCountedObject create(TextBuffer3 text, MatchState matchState, ParseOptions context) {
		// Children: the sign, then the value.
		MatchState sign = (MatchState) CurrencySymbols.firstElement(matchState.children);
		MatchState operand = (MatchState) CurrencySymbols.lastElement(matchState.children);
		TextBuffer3 signText = sign.getText(text);
		boolean minus = CurrencySymbols.isSameTextAsString(signText, "-");
		if (signText != null) {
			signText.release();
		}
		ObjectList result = (ObjectList) operand.parse(text, context);
		if (result != null) {
			ExprNode op = minus ? new UnaryMinusNode(0x13) : new UnaryPlusNode(0x12);
			CurrencySymbols.addItem(result, op, false);
		}
		return result;
	}
}
