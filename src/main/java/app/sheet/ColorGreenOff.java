package app.sheet;

/**
 *
 * Color Green offset
 *
 */

final class ColorGreenOff extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorGreenOff(XmlNode node) {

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
     * @return ColorGreenOff generated object
     */
    public static ColorGreenOff parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one; it is read from
    	// valueHolder before return.
    	ColorGreenOff	obj;

    	obj = new ColorGreenOff(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
