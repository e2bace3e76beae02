package app.sheet;

/**
 * Matches one character out of a set of characters and character ranges. The node it produces
 * covers that character and holds it in ch.
 */
final class SetMatcher extends Matcher2 {

	/** Pairs of first and last character of each range. */
	private char[] ranges = new char[0];

	public SetMatcher(TextBuffer3 name, TextBuffer3 chars) {
		super(name);
		int n = CurrencySymbols.lengthOrZero(chars);
		for (int i = 0; i < n; i++) {
			addChar(CurrencySymbols.charAt(chars, i));
		}
	}

	public final void addChar(char c) {
		addRange(c, c);
	}

	public final void addRange(char first, char last) {
		char[] grown = new char[this.ranges.length + 2];
		System.arraycopy(this.ranges, 0, grown, 0, this.ranges.length);
		grown[this.ranges.length] = first;
		grown[this.ranges.length + 1] = last;
		this.ranges = grown;
	}

	public final boolean contains(char c) {
		for (int i = 0; i < this.ranges.length; i += 2) {
			if (c >= this.ranges[i] && c <= this.ranges[i + 1]) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final boolean match(MatchContext ctx) {
		InputCursor input = ctx.input;
		int saved = input.pos;
		char c = ctx.repeatable ? input.skipWhitespace() : input.next();
		boolean matched = input.pos <= CurrencySymbols.lengthOrZero(input.text) && contains(c);
		if (matched) {
			ctx.result.start = input.pos - 1;
			ctx.result.end = input.pos;
			ctx.result.ch = c;
		} else {
			input.seek(saved);
		}
		return matched;
	}
}
