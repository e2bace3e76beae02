/*
 * Node with no fields of its own: parse builds it and runs readSeries. readValue and readCategory
 * pass straight through to EffectNode, so attributes and children are treated exactly as the base
 * class treats them.
 */
package app.sheet;

final class StyleReferenceElement extends EffectNode {

	private StyleReferenceElement(XmlNode xmlnode) {
		super(xmlnode);

	}

	@Override
	public final void releaseMembers() {

	}

	public static StyleReferenceElement parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		StyleReferenceElement stylereferenceelement;
		(stylereferenceelement = new StyleReferenceElement(xmlnode))
				.readSeries(parsecontext);
		return stylereferenceelement;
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
