/*
 * Matches a token made of an optional '$', one to three ASCII letters, another optional '$', then
 * a bounded run of digits that does not start with 0. The character after the digits must be
 * neither a digit nor a letter. On success the match runs from the first significant character to
 * just before that stopper; on failure the cursor returns to where it started.
 */
package app.sheet;

final class DigitRunToken extends Matcher2 {

	@Override
	public final boolean match(MatchContext match_context)
	{
		char ch;
		boolean result;
		char ch_2;

		int letter_count;
		int digit_count;
		int start_pos;
		InputCursor input_buffer;
		int matched_pos;

		letter_count = 3;
		digit_count = 7;
		result = false;

		input_buffer = match_context.input;
		start_pos = input_buffer.pos;
		// With repeatable set, leading whitespace is skipped first, so matched_pos points at the
		// first significant character.
		ch = (match_context.repeatable ? input_buffer.skipWhitespace() : input_buffer.next());
		matched_pos = input_buffer.pos - 1;

		if (ch == 36) {
			ch = input_buffer.next();
		}

		if (((ch >= 97) && (ch <= 122)) || ((ch >= 65) && (ch <= 90))) {
			for (;;) {
				ch = input_buffer.next();
				letter_count--;

				if (!(((ch >= 97) && (ch <= 122)) || ((ch >= 65) && (ch <= 90)))) break;
				else if (!(letter_count > 0)) break;
			}

			if (ch == 36) {
				ch = input_buffer.next();
			}

			if (((!(ch == 48))) && (Character.isDigit(ch))) {
				ch_2 = input_buffer.next();
				digit_count--;

				if (Character.isDigit(ch_2)) {
					for (;;) {
						ch_2 = input_buffer.next();
						digit_count--;

						if (digit_count > 0);
						else break;

						if (!(Character.isDigit(ch_2))) break;
					}
				}

				if (!((Character.isDigit(ch_2)))) {
					if (!(((ch_2 >= 97) && (ch_2 <= 122)) || ((ch_2 >= 65) && (ch_2 <= 90)))) {
						// The terminating character is pushed back so that it is left out of the
						// match.
						input_buffer.back();
						result = true;
					}
				}
			}
		}

		if (result) {
			match_context.result.start = matched_pos;
			match_context.result.end = input_buffer.pos;
		} else {
			input_buffer.seek(start_pos);
		}

		return result;
	}

	public DigitRunToken(TextBuffer3 pattern)
	{
		super(pattern);
	}
}
