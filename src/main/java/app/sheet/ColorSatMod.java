package app.sheet;

/**
 *
 * Color Saturation Modulation
 *
 */

final class ColorSatMod extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorSatMod(XmlNode node) {

		super(node);

		//Do nothing
	}

    @Override
    public final void onRelease() {

		//Do nothing
    }

    /**
     * Parse from the passed value holder
     *
     * @param node
     * @param valueHolder
     * @return ColorSatMod generated object
     */
    public static ColorSatMod parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one; it is read from
    	// valueHolder before return.
    	ColorSatMod	obj;

    	obj = new ColorSatMod(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
