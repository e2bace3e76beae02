/*
 * Holds a color read from child elements of the node. readCategory compares the child name with
 * six a: color tags and stores the parsed result in the field for that tag, and passes any other
 * name to EffectNode. releaseMembers releases and nulls each field that is set, so after it runs
 * every field is null and a second call does nothing.
 */
package app.sheet;

class ColorChoice extends EffectNode {

	private ColorSrgbChoice hslColor = null;
	private ColorScRgbChoice presetColor = null;
	private ColorHslChoice schemeColor = null;
	private ColorSrgbExt scrgbColor = null;
	private ColorPresetValue srgbColor = null;
	private ColorSystemLastClr sysColor = null;

	public ColorChoice(XmlNode xmlNode) {
		super(xmlNode);
		this.hslColor = null;
		this.presetColor = null;
		this.schemeColor = null;
		this.scrgbColor = null;
		this.srgbColor = null;
		this.sysColor = null;
	}

	@Override
	public void releaseMembers() {
		if (null != this.hslColor) {
			this.hslColor.release();
			this.hslColor = null;
		}
		if (null != this.presetColor) {
			this.presetColor.release();
			this.presetColor = null;
		}
		if (null != this.schemeColor) {
			this.schemeColor.release();
			this.schemeColor = null;
		}
		if (null != this.scrgbColor) {
			this.scrgbColor.release();
			this.scrgbColor = null;
		}
		if (null != this.srgbColor) {
			this.srgbColor.release();
			this.srgbColor = null;
		}
		if (null != this.sysColor) {
			this.sysColor.release();
			this.sysColor = null;
		}
	}

	@Override
	public final boolean readCategory(XmlNode xmlnode, ValueHolder2 parsecontext) {
		boolean flag = true;
		// A repeated tag overwrites its own field, so only the last one is kept. A tag of one kind
		// does not clear the fields for the other kinds, so several fields can be non-null at
		// once. Returns true for the six tags; for any other name the result comes from
		// EffectNode.
		if (xmlnode.equalsString("a:hslClr"))
			this.hslColor = ColorSrgbChoice.parse(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:prstClr"))
			this.presetColor = ColorScRgbChoice.parse(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:schemeClr"))
			this.schemeColor = ColorHslChoice.parse(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:scrgbClr"))
			this.scrgbColor = ColorSrgbExt.parse(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:srgbClr"))
			this.srgbColor = ColorPresetValue.parse(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:sysClr"))
			this.sysColor = ColorSystemLastClr.parse(xmlnode, parsecontext);
		else
			flag = super.readCategory(xmlnode, parsecontext);
		return flag;
	}

}
