package app.sheet;

/**
 *
 * Color Green Modulation
 *
 */

final class ColorGreenMod extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorGreenMod(XmlNode node) {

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
     * @return ColorGreenMod generated object
     */
    public static ColorGreenMod parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one; it is read from
    	// valueHolder before return.
    	ColorGreenMod	obj;

    	obj = new ColorGreenMod(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
