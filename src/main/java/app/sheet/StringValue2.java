/*
 * Keeps the node text from getText(true) in value; releaseFields releases that buffer and clears
 * the field, so a repeated release skips it.
 */
package app.sheet;

final class StringValue2 extends ChartGroupSimple {
	public TextBuffer3 value;

	@Override
	public final void releaseFields() {
		if(this.value != null) {
			this.value.release();
			this.value = null;
		}
	}

	public static StringValue2 parse(XmlNode node) {
		StringValue2 stringValue = new StringValue2(node);
		stringValue.value = node.getText(true);
		return stringValue;
	}

	private StringValue2(XmlNode node) {
		super(node);
		this.value = null;
	}
}
