/*
 * Matches an optional '$' followed by one to three ASCII letters, leaving the cursor after the
 * last letter matched; otherwise the cursor goes back to its start.
 */
package app.sheet;

final class LetterRunToken extends Matcher2 {

	@Override
	public final boolean match(MatchContext match_context)
	{
		char ch;
		boolean result;

		int start_pos;
		InputCursor input_buffer;
		int char_count;
		int matched_pos;

		char_count = 3;
		result = false;

		input_buffer = match_context.input;
		start_pos = input_buffer.pos;
		ch = (match_context.repeatable ? input_buffer.skipWhitespace() : input_buffer.next());
		matched_pos = input_buffer.pos - 1;

		if (ch == 36) {
			ch = input_buffer.next();
		}

		if (!(((ch < 97) || (ch > 122)) && ((ch < 65) || (ch > 90)))) {
			result = true;

			for (;;) {
				ch = input_buffer.next();
				char_count--;

				if (!(((ch >= 97) && (ch <= 122)) || ((ch >= 65) && (ch <= 90)))) break;
				else if (!(char_count > 0)) break;
			}

			// The loop always reads one character past the run, so back() steps over it; on "ABCD"
			// the match ends after C and D is left unread.
			input_buffer.back();
		}

		if (result) {
			match_context.result.start = matched_pos;
			match_context.result.end = input_buffer.pos;
		} else {
			input_buffer.seek(start_pos);
		}

		return result;
	}

	public LetterRunToken(TextBuffer3 pattern)
	{
		super(pattern);
	}
}
