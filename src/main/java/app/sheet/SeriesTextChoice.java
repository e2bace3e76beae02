/*
 * Reads a series text node whose first child picks the form, either a string reference or a
 * literal string, each stored in its own field.
 */
package app.sheet;

final class SeriesTextChoice extends ChartGroupSimple {
	public SeriesText stringRef;
	public StringValue2 literal;

	@Override
	public final void releaseFields() {
		if(this.stringRef != null) {
			this.stringRef.release();
			this.stringRef = null;
		}

		if(this.literal != null) {
			this.literal.release();
			this.literal = null;
		}
	}

	public static SeriesTextChoice parse(XmlNode node, ValueHolder2 context) {
		SeriesTextChoice choice = new SeriesTextChoice(node);
		// Only child 0 is inspected; whichever field it does not fill stays null, and
		// releaseFields checks both.
		XmlNode child = node.getChild(0);
		if(child.equalsString("c:strRef")) {
			choice.stringRef = SeriesText.parse(child, context);
		}
		else {
			choice.literal = StringValue2.parse(child);
		}

		return choice;
	}

	private SeriesTextChoice(XmlNode node) {
		super(node);
		this.stringRef = null;
		this.literal = null;
	}
}
