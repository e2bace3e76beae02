/*
 * Node for an a:lnRef element, created by LineStyleBase: parse builds it and runs readSeries.
 * readValue and readCategory only forward to ColorChoice2, so that class handles all attributes
 * and children.
 */
package app.sheet;

final class LineReference extends ColorChoice2 {

	private LineReference(XmlNode xmlnode) {
		super(xmlnode);

	}

	@Override
	public final void releaseMembers() {

	}

	public static LineReference parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		LineReference linereference;
		(linereference = new LineReference(xmlnode)).readSeries(parsecontext);
		return linereference;
	}

	@Override
	public final boolean readValue(TextValue attributenode, ValueHolder2 parsecontext) {
		return super.readValue(attributenode, parsecontext);
	}

	@Override
	public final boolean readCategory(XmlNode xmlnode, ValueHolder2 parsecontext) {
		return super.readCategory(xmlnode, parsecontext);
	}

}
