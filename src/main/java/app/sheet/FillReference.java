/*
 * Node for the a:fillRef child of TableBackground: parse builds it and runs readSeries, readValue
 * keeps the idx attribute, and everything else is left to ColorChoice2.
 */
package app.sheet;

final class FillReference extends ColorChoice2 {

	/**
	 * Text of the idx attribute as returned by getText; null when the element has no idx.
	 */
	public TextBuffer3 fill = null;

	private FillReference(XmlNode xmlnode) {
		super(xmlnode);
		this.fill = null;
	}

	@Override
	public final void releaseMembers() {
		if (null != this.fill) {
			this.fill.release();
			this.fill = null;
		}
	}

	public static FillReference parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		FillReference fillreference;
		(fillreference = new FillReference(xmlnode)).readSeries(parsecontext);
		return fillreference;
	}

	@Override
	public final boolean readValue(TextValue attributenode, ValueHolder2 parsecontext) {
		boolean flag = true;
		// Only idx is handled here. Any other attribute goes to ColorChoice2, and its answer is
		// returned.
		if (attributenode.equalsString("idx"))
			this.fill = attributenode.getText(true);
		else
			flag = super.readValue(attributenode, parsecontext);
		return flag;
	}

	@Override
	public final boolean readCategory(XmlNode xmlnode, ValueHolder2 parsecontext) {
		return super.readCategory(xmlnode, parsecontext);
	}

}
