package app.sheet;

/**
 *
 * Color Luminescence offset
 *
 */

final class ColorLumOff extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorLumOff(XmlNode node) {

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
     * @return ColorLumOff generated object
     */
    public static ColorLumOff parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one; it is read from
    	// valueHolder before return.
    	ColorLumOff	obj;

    	obj = new ColorLumOff(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
