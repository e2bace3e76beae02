/*
 * parse hands the node to the inherited readSeries; the readCategory override stores c:rich and
 * c:strRef children in their own fields, and releaseFields frees them.
 */
package app.sheet;

final class SeriesTitle extends ChartGroupSimple {
	public RichTextBody richText;
	public SeriesText stringRef;

	public static SeriesTitle parse(XmlNode node, ValueHolder2 context) {
		SeriesTitle title = new SeriesTitle(node);
		title.readSeries(context);
		return title;
	}

	private SeriesTitle(XmlNode node) {
		super(node);
		this.richText = null;
		this.stringRef = null;
	}

	/**
	 * Returns true when this class stored the node, otherwise the base class's answer, so callers
	 * can tell whether a child was handled.
	 */
	@Override
	public final boolean readCategory(XmlNode node, ValueHolder2 context) {
		boolean handled;
		if(node.equalsString("c:rich")) {
			this.richText = RichTextBody.parse(node, context);
			handled = true;
		}
		else if(node.equalsString("c:strRef")) {
			this.stringRef = SeriesText.parse(node, context);
			handled = true;
		}
		else {
			handled = super.readCategory(node, context);
		}

		return handled;
	}

	@Override
	public final void releaseFields() {
		if(this.richText != null) {
			this.richText.release();
			this.richText = null;
		}

		if(this.stringRef != null) {
			this.stringRef.release();
			this.stringRef = null;
		}
	}
}
