package app.sheet;

final class StringValue extends ChartGroupSimple {
	public TextBuffer3 value;

	@Override
	public final void releaseFields() {
		if(this.value != null) {
			this.value.release();
			this.value = null;
		}
	}

	/**
	 * Takes the node's text with getText(true); the buffer is owned here and freed in
	 * releaseFields.
	 */
	public static StringValue parse(XmlNode node) {
		StringValue stringValue = new StringValue(node);
		stringValue.value = node.getText(true);
		return stringValue;
	}

	private StringValue(XmlNode node) {
		super(node);
		this.value = null;
	}
}
