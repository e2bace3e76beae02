/*
 * Handles a bracketed match by parsing its middle child, the part between the parentheses. It adds
 * a ParenGroupNode after the inner nodes, or returns null when the inner parse gives null.
 */
package app.sheet;

final class ParenthesisParser extends MatchFactory {

	public ParenthesisParser() {
		super();
	}

	@Override
	public RefCountedObject create(TextBuffer3 text, MatchState matchState, ParseOptions context) {

		MatchState child = (MatchState) CurrencySymbols.itemAtRaw(matchState.children, 1);
		ObjectList args = (ObjectList) child.parse(text, context);

		if (args != null) {

			// mark the inner nodes as a parenthesized group
			CurrencySymbols.addItem(args, new ParenGroupNode(0x15), false);

			return args;
		}

		return null;
	}
}
