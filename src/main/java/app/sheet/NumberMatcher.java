package app.sheet;

/**
 * Matches a row number: an optional dollar sign and one to seven digits, the first not 0. The
 * number must not run on into a further digit or a letter, so "12B" does not match.
 */
final class NumberMatcher extends Matcher2 {

	public NumberMatcher(TextBuffer3 name) {
		super(name);
	}

	@Override
	public final boolean match(MatchContext ctx) {
		InputCursor input = ctx.input;
		int saved = input.pos;
		char c = ctx.repeatable ? input.skipWhitespace() : input.next();
		int start = input.pos - 1;
		boolean matched = false;
		if (c == '$') {
			c = input.next();
		}
		if (c >= '1' && c <= '9') {
			int digits = 1;
			c = input.next();
			while (digits < 7 && Character.isDigit(c)) {
				digits++;
				c = input.next();
			}
			matched = !Character.isDigit(c) && !Character.isLetter(c);
			input.back();
		}
		if (matched) {
			ctx.result.start = start;
			ctx.result.end = input.pos;
		} else {
			input.seek(saved);
		}
		return matched;
	}
}
