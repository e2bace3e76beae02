package app.sheet;

/**
 * Handler of the QUOTED_STRING_CONSTANT rule ('"' text '"'): the text constant that the rule
 * between the quotes builds.
 */
final class WrapRule extends MatchFactory {

	public WrapRule() {
	}

	@Override
	public final RefCountedObject create(TextBuffer3 text, MatchState match, ParseOptions options) {
		return ((MatchState) CurrencySymbols.itemAtRaw(match.children, 1)).parse(text, options);
	}
}
