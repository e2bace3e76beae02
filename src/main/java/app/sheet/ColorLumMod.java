package app.sheet;

/**
 *
 * Color luminescence multiplier
 *
 */

final class ColorLumMod extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorLumMod(XmlNode node) {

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
     * @return ColorLumMod generated object
     */
    public static ColorLumMod parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one; it is read from
    	// valueHolder before return.
    	ColorLumMod	obj;

    	obj = new ColorLumMod(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
