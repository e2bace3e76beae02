/*
 * Matches a name token, where the constructor's flags decide which first character is accepted.
 * Following characters are read until one fails the name test, and that stopper is then pushed
 * back. The three-argument constructor turns on a check that rejects the words true and false. The
 * four-argument one takes a set of terminator characters, makes a single quote escape the next
 * character, and its retained set is released in dispose.
 */
package app.sheet;

final class NameToken extends Matcher2 {

	private boolean only_order1_characters = false;

	private boolean has_special_terminator_char = false;
	/**
	 * Retained by the four-argument constructor and released in dispose.
	 */
	private TextBuffer3 special_terminator_char = null;
	private char special_escape_char = 0;

	private boolean check_boolean = false;

	public NameToken(TextBuffer3 pattern)
	{
		super(pattern);

		only_order1_characters = false;

		has_special_terminator_char = false;
		special_terminator_char = null;
		special_escape_char = 0;

		check_boolean = false;
	}

	public NameToken(TextBuffer3 pattern, boolean only_order1_symbols, boolean _unused)
	{
		super(pattern);

		only_order1_characters = false;

		has_special_terminator_char = false;
		special_terminator_char = null;
		special_escape_char = 0;

		check_boolean = true;
	}

	public NameToken(TextBuffer3 pattern, boolean only_order1_symbols, TextBuffer3 special_terminator_char, char special_escape_char)
	{
		super(pattern);

		only_order1_characters = false;

		has_special_terminator_char = true;
		this.special_terminator_char = ((TextBuffer3) special_terminator_char.retain());
		// The escape character becomes a single quote regardless of the argument passed in.
		this.special_escape_char = '\'';

		check_boolean = false;
	}

	@Override
	public final void dispose()
	{
		if (special_terminator_char != null) {
			special_terminator_char.release();
			special_terminator_char = null;
		}
	}

	@Override
	public final boolean match(MatchContext match_context)
	{
		char ch;
		boolean result;

		boolean single_quote;
		InputCursor input_buffer;
		int start_pos;
		int matched_pos;

		result = false;

		input_buffer = match_context.input;
		start_pos = input_buffer.pos;
		ch = (match_context.repeatable ? input_buffer.skipWhitespace() : input_buffer.next());
		matched_pos = input_buffer.pos - 1;
		single_quote = false;

		// Outside order-1 mode the first character is accepted when it is an ASCII letter, an
		// underscore or code 128 and up, or, when a terminator set exists, any character not in
		// that set.
		if ((only_order1_characters && (((((ch >= 97) && (ch <= 122)) || ((ch >= 65) && (ch <= 90))) || ((ch >= 128) && (ch <= 65535))) || false)) || (!only_order1_characters && ((((has_special_terminator_char && (CurrencySymbols.indexOfChar(special_terminator_char, ch) == -1)) || (((ch >= 97) && (ch <= 122)) || ((ch >= 65) && (ch <= 90)))) || ((ch >= 128) && (ch <= 65535))) || ((ch == 95) || false))))
		{
			result = true;
			for (;;) {
				ch = input_buffer.next();

				// the character after an escape character is always accepted
				if (single_quote) {
					single_quote = false;
					continue;
				}

				if ((only_order1_characters && ((((ch < 97) || (ch > 122)) && ((ch < 65) || (ch > 90))) && ((ch < 128) || (ch > 65535))))) break;
				// Later characters may also be digits or '.'; with a terminator set, a character
				// ends the name only if it is in the set and is not itself a letter, digit, '_',
				// '.' or code 128 and up.
				if (!only_order1_characters && ((!has_special_terminator_char || (CurrencySymbols.indexOfChar(special_terminator_char, ch) != -1)) && (((ch < 97) || (ch > 122)) && ((ch < 65) || (ch > 90))) && ((ch < 128) || (ch > 65535)) && ((ch < 48) || (ch > 57)) && (ch != 95) && (ch != 46))) break;

				if (!only_order1_characters && has_special_terminator_char) {
					if (ch == special_escape_char) {
						single_quote = true;
					}
				}
			}

			// Steps back over the character that ended the loop, leaving it unread.
			input_buffer.back();
		}

		if (result) {
			match_context.result.start = matched_pos;
			match_context.result.end = input_buffer.pos;

			if (check_boolean) {
				TextBuffer3 matched_text; matched_text = match_context.result.getText(input_buffer.text);

				// with check_boolean set, names spelled true or false (in any case) are not matched
				if (CurrencySymbols.matches(matched_text, "true") || CurrencySymbols.matches(matched_text, "false"))
					result = false;

				if (matched_text != null) {
					matched_text.release();
					matched_text = null;
				}
			}
		}

		if (!result) {
			input_buffer.seek(start_pos);
		}

		return result;
	}
}
