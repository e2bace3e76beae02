/*
 * Collects the color transform children of a color element. readCategory maps each a:-prefixed
 * child element name to one typed field by calling that type's parse, and readValue turns r, g or
 * b attributes into ColorRed, ColorGreen or ColorBlue nodes. Each field holds at most one node per
 * transform kind. onRelease releases every non-null child and nulls it. Subclasses inherit this
 * dispatch and pass anything unmatched on to EffectNode.
 */
package app.sheet;

/**
 *
 * Color with a list of color transforms
 *
 */

class ColorTransformList extends EffectNode {

	/**
	 * One slot per transform kind, null until the matching child is read. Eight of them (comp,
	 * gamma, gray, hue, hueMod, hueOff, inv, invGamma) are private, so only this class can reach
	 * them.
	 */
	public ColorAlpha	alpha;
	public ColorAlphaMod	alphaMod;
	public ColorAlphaOff	alphaOff;
	public ColorBlue	blue;
	public ColorBlueMod	blueMod;
	public ColorBlueOff	blueOff;
	private ColorComp	comp;
	private ColorGamma	gamma;
	private ColorGray	gray;
	public ColorGreen	green;
	public ColorGreenMod	greenMod;
	public ColorGreenOff	greenOff;
	private ColorHue	hue;
	private ColorHueMod	hueMod;
	private ColorHueOff	hueOff;
	private ColorInv	inv;
	private ColorInvGamma	invGamma;
	public ColorLum	lum;
	public ColorLumMod	lumMod;
	public ColorLumOff	lumOff;
	public ColorRed	red;
	public ColorRedMod	redMod;
	public ColorRedOff	redOff;
	public ColorSat	sat;
	public ColorSatMod	satMod;
	public ColorSatOff	satOff;
	public ColorShade shade;
	public ColorTint	tint;

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	public ColorTransformList(XmlNode node) {

		// Must come first; every slot then starts null, so the null checks in onRelease and
		// readCategory see no node.
		super(node);

		this.alpha    = null;
		this.alphaMod = null;
		this.alphaOff = null;
		this.blue     = null;
		this.blueMod  = null;
		this.blueOff  = null;
		this.comp     = null;
		this.gamma    = null;
		this.gray     = null;
		this.green    = null;
		this.greenMod = null;
		this.greenOff = null;
		this.hue      = null;
		this.hueMod   = null;
		this.hueOff   = null;
		this.inv      = null;
		this.invGamma = null;
		this.lum      = null;
		this.lumMod   = null;
		this.lumOff   = null;
		this.red      = null;
		this.redMod   = null;
		this.redOff   = null;
		this.sat      = null;
		this.satMod   = null;
		this.satOff   = null;
		this.shade    = null;
		this.tint	  = null;
	}

    /**
     * Releases the slots in declaration order. Each slot is nulled after release, so a second
     * onRelease call skips it.
     */
    @Override
    public void onRelease() {

		if (this.alpha != null) {

			this.alpha.release();
			this.alpha = null;
		}

		if (this.alphaMod != null) {

			this.alphaMod.release();
			this.alphaMod = null;
		}

		if (this.alphaOff != null) {

			this.alphaOff.release();
			this.alphaOff = null;
		}

		if (this.blue != null) {

			this.blue.release();
			this.blue = null;
		}

		if (this.blueMod != null) {

			this.blueMod.release();
			this.blueMod = null;
		}

		if (this.blueOff != null) {

			this.blueOff.release();
			this.blueOff = null;
		}

		if (this.comp != null) {

			this.comp.release();
			this.comp = null;
		}

		if (this.gamma != null) {

			this.gamma.release();
			this.gamma = null;
		}

		if (this.gray != null) {

			this.gray.release();
			this.gray = null;
		}

		if (this.green != null) {

			this.green.release();
			this.green = null;
		}

		if (this.greenMod != null) {

			this.greenMod.release();
			this.greenMod = null;
		}

		if (this.greenOff != null) {

			this.greenOff.release();
			this.greenOff = null;
		}

		if (this.hue != null) {

			this.hue.release();
			this.hue = null;
		}

		if (this.hueMod != null) {

			this.hueMod.release();
			this.hueMod = null;
		}

		if (this.hueOff != null) {

			this.hueOff.release();
			this.hueOff = null;
		}

		if (this.inv != null) {

			this.inv.release();
			this.inv = null;
		}

		if (this.invGamma != null) {

			this.invGamma.release();
			this.invGamma = null;
		}

		if (this.lum != null) {

			this.lum.release();
			this.lum = null;
		}

		if (this.lumMod != null) {

			this.lumMod.release();
			this.lumMod = null;
		}

		if (this.lumOff != null) {

			this.lumOff.release();
			this.lumOff = null;
		}

		if (this.red != null) {

			this.red.release();
			this.red = null;
		}

		if (this.redMod != null) {

			this.redMod.release();
			this.redMod = null;
		}

		if (this.redOff != null) {

			this.redOff.release();
			this.redOff = null;
		}

		if (this.sat != null) {

			this.sat.release();
			this.sat = null;
		}

		if (this.satMod != null) {

			this.satMod.release();
			this.satMod = null;
		}

		if (this.satOff != null) {

			this.satOff.release();
			this.satOff = null;
		}

		if (this.shade != null) {

			this.shade.release();
			this.shade = null;
		}

		if (this.tint != null) {

			this.tint.release();
			this.tint = null;
		}
    }

    @Override
    public boolean readCategory(final XmlNode node,
    								final ValueHolder2 valueHolder) {

    	boolean		processed;

		// Assumed handled; only the final else branch can turn it false.
		processed = true;

		// The cast requires every node passed in to be an XmlNode; any other XmlNode throws
		// ClassCastException.
		if (node.equalsString("a:alpha")) {

	    	// Each parse builds the child and runs readSeries on it with the same valueHolder, so
	    	// the child is fully read before it is assigned.
	    	this.alpha = ColorAlpha.parse(node, valueHolder);
		}
		else if (node.equalsString("a:alphaMod")) {

	    	this.alphaMod = ColorAlphaMod.parse(node, valueHolder);
		}
		else if (node.equalsString("a:alphaOff")) {

	    	this.alphaOff = ColorAlphaOff.parse(node, valueHolder);
		}
		else if (node.equalsString("a:blue")) {

	    	this.blue = ColorBlue.parse(node, valueHolder);
		}
		else if (node.equalsString("a:blueMod")) {

	    	this.blueMod = ColorBlueMod.parse(node, valueHolder);
		}
		else if (node.equalsString("a:blueOff")) {

	    	this.blueOff = ColorBlueOff.parse(node, valueHolder);
		}
		else if (node.equalsString("a:comp")) {

	    	this.comp = ColorComp.parse(node, valueHolder);
		}
		else if (node.equalsString("a:gamma")) {

	    	this.gamma = ColorGamma.parse(node, valueHolder);
		}
		else if (node.equalsString("a:gray")) {

	    	this.gray = ColorGray.parse(node, valueHolder);
		}
		else if (node.equalsString("a:green")) {

	    	this.green = ColorGreen.parse(node, valueHolder);
		}
		else if (node.equalsString("a:greenMod")) {

	    	this.greenMod = ColorGreenMod.parse(node, valueHolder);
		}
		else if (node.equalsString("a:greenOff")) {

	    	this.greenOff = ColorGreenOff.parse(node, valueHolder);
		}
		else if (node.equalsString("a:hue")) {

	    	this.hue = ColorHue.parse(node, valueHolder);
		}
		else if (node.equalsString("a:hueMod")) {

	    	this.hueMod = ColorHueMod.parse(node, valueHolder);
		}
		else if (node.equalsString("a:hueOff")) {

	    	this.hueOff = ColorHueOff.parse(node, valueHolder);
		}
		else if (node.equalsString("a:inv")) {

	    	this.inv = ColorInv.parse(node, valueHolder);
		}
		else if (node.equalsString("a:invGamma")) {

	    	this.invGamma = ColorInvGamma.parse(node, valueHolder);
		}
		else if (node.equalsString("a:lum")) {

	    	this.lum = ColorLum.parse(node, valueHolder);
		}
		else if (node.equalsString("a:lumMod")) {

			// Releases an existing lumMod before a repeated a:lumMod replaces it.
			if (this.lumMod != null) {

				this.lumMod.release();
				this.lumMod = null;
			}

			if (this.lumMod != null) {

				this.lumMod.release();
				this.lumMod = null;
			}

	    	this.lumMod = ColorLumMod.parse(node, valueHolder);
		}
		else if (node.equalsString("a:lumOff")) {

	    	this.lumOff = ColorLumOff.parse(node, valueHolder);
		}
		else if (node.equalsString("a:red")) {

	    	this.red = ColorRed.parse(node, valueHolder);
		}
		else if (node.equalsString("a:redMod")) {

	    	this.redMod = ColorRedMod.parse(node, valueHolder);
		}
		else if (node.equalsString("a:redOff")) {

	    	this.redOff = ColorRedOff.parse(node, valueHolder);
		}
		else if (node.equalsString("a:sat")) {

	    	this.sat = ColorSat.parse(node, valueHolder);
		}
		else if (node.equalsString("a:satMod")) {

	    	this.satMod = ColorSatMod.parse(node, valueHolder);
		}
		else if (node.equalsString("a:satOff")) {

	    	this.satOff = ColorSatOff.parse(node, valueHolder);
		}
		else if (node.equalsString("a:shade")) {

	    	this.shade = ColorShade.parse(node, valueHolder);
		}
		else if (node.equalsString("a:tint")) {

	    	this.tint = ColorTint.parse(node, valueHolder);
		}
		else {

			// Unknown children, such as a name without the a: prefix, are left to EffectNode,
			// whose result is returned.
			processed = super.readCategory(node, valueHolder);
		}

    	return (processed);
    }

	/**
	 * Handles attribute shorthand for the three RGB components. An r, g or b attribute on this
	 * element builds the component node directly, instead of from a child element, and stores the
	 * attribute text as its valueRef. Such a node shares a slot with the a:red, a:green or a:blue
	 * child, so whichever is read last is kept.
	 */
	@Override
	public boolean readValue(final TextValue attrNode,
								final ValueHolder2 valueHolder) {

		boolean		processed;

		// Assumed handled; only the final else branch can turn it false.
		processed = true;

		if (attrNode.equalsString("r")) {

			// seriesNode is the field inherited from SeriesDataHolder. Only ColorRed, ColorGreen and
			// ColorBlue have public constructors, which these three branches rely on.
			this.red = new ColorRed(seriesNode);
			// Unlike the a:red path, no readSeries runs here, so only valueRef is set on the new
			// node.
			this.red.valueRef = attrNode.getText(true);
		}
		else if (attrNode.equalsString("g")) {

			this.green = new ColorGreen(seriesNode);
			this.green.valueRef = attrNode.getText(true);
		}
		else if (attrNode.equalsString("b")) {

			this.blue = new ColorBlue(seriesNode);
			this.blue.valueRef = attrNode.getText(true);
		}
		else {

			// Any attribute other than r, g and b goes to EffectNode, which decides the result.
			processed = super.readValue(attrNode, valueHolder);
		}

		return (processed);
	}
}
