package app.sheet;

/**
 *
 * Color Blue offset
 *
 */

final class ColorBlueOff extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorBlueOff(XmlNode node) {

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
     * @return ColorBlueOff generated object
     */
    public static ColorBlueOff parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one; it is read from
    	// valueHolder before return.
    	ColorBlueOff	obj;

    	obj = new ColorBlueOff(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
