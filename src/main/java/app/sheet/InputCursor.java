package app.sheet;

/**
 * The text a grammar reads and the position it has reached. Reading past the end gives '\0' and
 * still moves the position on, so that back() always undoes the last next().
 */
final class InputCursor extends RefCountedObject {

	/** The text read; retained by the cursor. */
	public TextBuffer3 text = null;

	/** Index of the next character to read. */
	public int pos = 0;

	public InputCursor(TextBuffer3 text) {
		this.text = (TextBuffer3) (text == null ? null : text.retain());
		this.pos = 0;
	}

	@Override
	public final void dispose() {
		if (this.text != null) {
			this.text.release();
			this.text = null;
		}
	}

	/**
	 * Returns the character at the position and moves past it; '\0' past the end.
	 */
	public final char next() {
		char c = (this.pos < CurrencySymbols.lengthOrZero(this.text)) ? CurrencySymbols.charAt(this.text, this.pos) : '\0';
		this.pos++;
		return c;
	}

	/**
	 * Steps back over the last character read.
	 */
	public final void back() {
		this.pos--;
	}

	public final void seek(int pos) {
		this.pos = pos;
	}

	/**
	 * Reads past spaces and tabs and returns the first other character, like next().
	 */
	public final char skipWhitespace() {
		char c = next();
		while (c == ' ' || c == '\t') {
			c = next();
		}
		return c;
	}

	/**
	 * Whether nothing but (with skipWhitespace) spaces and tabs is left. The position is kept.
	 */
	public final boolean isAtEnd(boolean skipWhitespace) {
		int saved = this.pos;
		if (skipWhitespace) {
			skipWhitespace();
		} else {
			next();
		}
		boolean atEnd = this.pos > CurrencySymbols.lengthOrZero(this.text);
		this.pos = saved;
		return atEnd;
	}
}
