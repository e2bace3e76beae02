/*
 * Color node built on ColorChoice: parse builds it and runs readSeries, readValue passes every
 * attribute on unchanged, and ColorChoice.readCategory handles the color children.
 */
package app.sheet;

final class HslColorChoice extends ColorChoice {

	private HslColorChoice(XmlNode xmlnode) {
		super(xmlnode);
	}

	@Override
	public final void releaseMembers() {

	}

	public static HslColorChoice parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		HslColorChoice hslcolorchoice;
		(hslcolorchoice = new HslColorChoice(xmlnode)).readSeries(parsecontext);
		return hslcolorchoice;
	}

	@Override
	public final boolean readValue(TextValue attributenode, ValueHolder2 parsecontext) {
		return super.readValue(attributenode, parsecontext);
	}

}
