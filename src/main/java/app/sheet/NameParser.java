/*
 * Handles a currency constant: it takes the text of the last child, the number after the symbol,
 * and converts it to a double inside a NumberNode with code 0x1f.
 */
package app.sheet;

final class NameParser extends MatchFactory {

	public NameParser() {
		super();
	}

	@Override
	public RefCountedObject create(TextBuffer3 text, MatchState matchState, ParseOptions context) {

		MatchState child0 = (MatchState) CurrencySymbols.lastElement(matchState.children);
		TextBuffer3 value = child0.getText(text);

		NumberNode node = new NumberNode(0x1f);
		node.setValue(value.toDouble());

		if (value != null)
			value.release();

		return wrapNode(node);
	}
}
