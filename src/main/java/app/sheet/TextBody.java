package app.sheet;

final class TextBody extends ChartGroupSimple {
	public BodyPropertiesEffect bodyProps;
	private PassEffect5 listStyle;
	public ParagraphNodeEffect paragraphs;

	@Override
	public final void releaseFields() {
		if(this.bodyProps != null) {
			this.bodyProps.release();
			this.bodyProps = null;
		}

		if(this.listStyle != null) {
			this.listStyle.release();
			this.listStyle = null;
		}

		if(this.paragraphs != null) {
			this.paragraphs.release();
			this.paragraphs = null;
		}
	}

	/**
	 * Only a:bodyPr, a:lstStyle and a:p are read, and other children are skipped without
	 * readCategory. With several a:p elements only the first is kept, as the chart's text
	 * defaults are read from it.
	 */
	public static TextBody parse(XmlNode node, ValueHolder2 context) {
		TextBody body = new TextBody(node);
		int index;
		int count = CurrencySymbols.sizeOrZero(node.children);
		for(index = 0; index < count; ++index) {
			XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(node.children, index);
			if(child.equalsString("a:bodyPr")) {
				body.bodyProps = BodyPropertiesEffect.create(child, context);
			}
			else if(child.equalsString("a:lstStyle")) {
				body.listStyle = PassEffect5.create(child, context);
			}
			else if(child.equalsString("a:p") && body.paragraphs == null) {
				body.paragraphs = ParagraphNodeEffect.create(child, context);
			}
		}

		return body;
	}

	private TextBody(XmlNode node) {
		super(node);
		this.bodyProps = null;
		this.listStyle = null;
		this.paragraphs = null;
	}
}
