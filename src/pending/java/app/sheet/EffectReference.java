package app.sheet;

/**
 * Effect reference with no fields of its own.
 */
final class EffectReference extends ColorChoice2 {

	private EffectReference(XmlNode xmlnode) {
		super(xmlnode);
	}

	@Override
	public final void releaseMembers() {
	}

	public static EffectReference parse(XmlNode xmlnode, ParseContext parsecontext) {
		EffectReference effectreference;
		(effectreference = new EffectReference(xmlnode)).parseChildren(parsecontext);
		return effectreference;
	}

	@Override
	public final boolean readValue(AttributeNode attributenode, ParseContext parsecontext) {
		return super.readValue(attributenode, parsecontext);
	}

}
