package app.sheet;

/**
 *
 * Color Hue offset
 *
 */

final class ColorHueOff extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorHueOff(XmlNode node) {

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
     * @return ColorHueOff generated object
     */
    public static ColorHueOff parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one; it is read from
    	// valueHolder before return.
    	ColorHueOff	obj;

    	obj = new ColorHueOff(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
