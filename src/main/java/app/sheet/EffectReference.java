/*
 * Node for the a:effectRef child of TableBackground: parse builds it and runs readSeries, and
 * readValue hands every attribute unchanged to ColorChoice2.
 */
package app.sheet;

final class EffectReference extends ColorChoice2 {

	private EffectReference(XmlNode xmlnode) {
		super(xmlnode);
	}

	@Override
	public final void releaseMembers() {
	}

	public static EffectReference parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		EffectReference effectreference;
		(effectreference = new EffectReference(xmlnode)).readSeries(parsecontext);
		return effectreference;
	}

	@Override
	public final boolean readValue(TextValue attributenode, ValueHolder2 parsecontext) {
		return super.readValue(attributenode, parsecontext);
	}

}
