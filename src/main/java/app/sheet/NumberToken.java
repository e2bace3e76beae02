/*
 * Matches a decimal number made of digits, then optionally the decimal character and more digits,
 * or one that starts with the decimal character. When sign_allowed is set, a leading sign is
 * accepted too. On success the range starts at the first character read; otherwise the cursor
 * returns to its start.
 */
package app.sheet;

final class NumberToken extends Matcher2 {

	private char decimal_char = 0;

	private boolean sign_allowed = false;
	private boolean integers_only = false;

	@Override
	public final boolean match(MatchContext match_context)
	{
		char ch;
		boolean result;
		char ch_2;

		int start_pos;
		InputCursor input_buffer;
		int matched_pos;

		result = false;

		input_buffer = match_context.input;
		start_pos = input_buffer.pos;
		ch = (match_context.repeatable ? input_buffer.skipWhitespace() : input_buffer.next());
		matched_pos = input_buffer.pos - 1;

		// Whitespace may sit between the sign and the digits, and the match range then starts at
		// the sign.
		if (sign_allowed && ((ch == 43) || (ch == 45))) {
			ch = input_buffer.skipWhitespace();
		}

		if ((Character.isDigit(ch)) || (!integers_only ? (ch == decimal_char) : false)) {
			if (Character.isDigit(ch)) {
				for (;;) {
					ch = input_buffer.next();

					if (!(Character.isDigit(ch))) break;
				}
			}

			if (!integers_only && (ch == decimal_char)) {
				for (;;) {
					ch_2 = input_buffer.next();

					if (!(Character.isDigit(ch_2))) break;
				}
			}

			// For "12.5x" the match is "12.5", and x is pushed back.
			input_buffer.back();
			result = true;
		}

		if (result) {
			match_context.result.start = matched_pos;
			match_context.result.end = input_buffer.pos;
		} else {
			input_buffer.seek(start_pos);
		}

		return result;
	}

	public NumberToken(TextBuffer3 pattern, boolean is_localized, boolean sign_allowed, boolean use_single_digit)
	{
		super(pattern);

		// localized numbers use CurrencySymbols.decimalSeparator, all others a dot
		decimal_char = (is_localized ? CurrencySymbols.decimalSeparator : '.');
		this.sign_allowed = sign_allowed;
		integers_only = false;
	}
}
