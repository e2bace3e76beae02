package app.sheet;

/**
 * A text that is built up in place: the builders of CurrencySymbols append to it, put text in front
 * of it and replace its characters, and it is then handed on wherever a TextBuffer3 is read.
 */
public class MutableText extends TextBuffer3 {
	public MutableText() {
		super();
	}

	public MutableText(String value) {
		super(value);
	}

	/**
	 * Appends what other holds; a null other appends nothing.
	 */
	public final void append(TextBuffer3 other) {
		if (other != null) {
			this.text = this.text.concat(other.text);
		}
	}

	/**
	 * Inserts what other holds before the character at index (at the end for index == length()).
	 */
	public final void insertTextAt(TextBuffer3 other, int index) {
		if (other != null) {
			this.text = this.text.substring(0, index) + other.text + this.text.substring(index);
		}
	}
}
