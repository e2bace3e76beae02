package app.sheet;

/**
 * Builds the tokens of a number with a percent sign ("15%"): those of the number, then a
 * PercentNode.
 */
final class PercentRule extends MatchFactory {

	public PercentRule() {
		super();
	}

	@Override
	public RefCountedObject create(TextBuffer3 text, MatchState matchState, ParseOptions context) {
		// Children: the number, then '%'.
		MatchState number = (MatchState) CurrencySymbols.firstElement(matchState.children);
		ObjectList result = (ObjectList) number.parse(text, context);
		if (result != null) {
			CurrencySymbols.addItem(result, new PercentNode(0x14), false);
		}
		return result;
	}
}
