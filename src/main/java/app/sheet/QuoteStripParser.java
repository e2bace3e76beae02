package app.sheet;

final class QuoteStripParser extends MatchFactory {
	public QuoteStripParser() {}

	/**
	 * Evaluates the pattern, replaces each doubled quotation mark with a single one and
	 * returns the result as a text constant.
	 */
	@Override
	public final RefCountedObject create(TextBuffer3 pattern, MatchState state, ParseOptions options) {
		TextBuffer3 s = state.getText(pattern);
		// The text He said ""hi"" becomes He said "hi".
		TextBuffer3 ts = CurrencySymbols.replaceStringCopy(s, "\"\"", "\"", true);
		TextValue2 constant = new TextValue2(null);
		constant.setText(ts, true);

		// Both strings are released only after setValue has been given ts.
		if (ts != null) ts.release();
		if (s != null) s.release();
		
		return constant;
	}
}
