package app.sheet;

/**
 *
 * Color Red Modulation
 *
 */

final class ColorRedMod extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorRedMod(XmlNode node) {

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
     * @return ColorRedMod generated object
     */
    public static ColorRedMod parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one; it is read from
    	// valueHolder before return.
    	ColorRedMod	obj;

    	obj = new ColorRedMod(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
