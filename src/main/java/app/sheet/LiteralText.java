/*
 * Stores the node's text from getText(true) in value; releaseFields releases that buffer and nulls
 * it, so a repeated call skips it.
 */
package app.sheet;

final class LiteralText extends ChartGroupSimple {
	public TextBuffer3 value;

	@Override
	public final void releaseFields() {
		if(this.value != null) {
			this.value.release();
			this.value = null;
		}
	}

	public static LiteralText parse(XmlNode node) {
		LiteralText literal = new LiteralText(node);
		literal.value = node.getText(true);
		return literal;
	}

	private LiteralText(XmlNode node) {
		super(node);
		this.value = null;
	}
}
