package app.sheet;

/**
 * Handler of the PCNT_CONST rule (number '%'): the number divided by 100, shown as a percent, so
 * that 25% gives 0.25.
 */
final class PercentFormatter extends MatchFactory {

	public PercentFormatter() {
	}

	@Override
	public final RefCountedObject create(TextBuffer3 text, MatchState match, ParseOptions options) {
		RefCountedObject result = ((MatchState) CurrencySymbols.firstElement(match.children)).parse(text, options);
		if (result instanceof NumberResult) {
			NumberResult number = (NumberResult) result;
			number.value = number.value / 100.0;
			number.setPercent(true);
		}
		return result;
	}
}
