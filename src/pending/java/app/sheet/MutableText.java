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
}
