package app.sheet;

/**
 * Matches the inside of a double-quoted string: any characters up to the next quote that is not
 * doubled. A doubled quote ("") stands for one quote and is read as part of the text; the
 * closing quote is left for the rule around. Spaces are part of the text and never skipped.
 */
final class QuotedStringMatcher extends Matcher2 {

	public QuotedStringMatcher(TextBuffer3 name) {
		super(name);
	}

	@Override
	public final boolean match(MatchContext ctx) {
		InputCursor input = ctx.input;
		int start = input.pos;
		int length = CurrencySymbols.lengthOrZero(input.text);
		while (input.pos < length) {
			char c = input.next();
			if (c == '"') {
				if (input.pos < length && CurrencySymbols.charAt(input.text, input.pos) == '"') {
					input.next();
				} else {
					input.back();
					break;
				}
			}
		}
		ctx.result.start = start;
		ctx.result.end = input.pos;
		return true;
	}

	/**
	 * The text between the quotes may be empty.
	 */
	@Override
	public final boolean matchAll(ObjectList visited, boolean revisit) {
		return true;
	}
}
