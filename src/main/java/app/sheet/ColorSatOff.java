package app.sheet;

/**
 *
 * Color SaturationOffset
 *
 */

final class ColorSatOff extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorSatOff(XmlNode node) {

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
     * @return ColorSatOff generated object
     */
    public static ColorSatOff parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one; it is read from
    	// valueHolder before return.
    	ColorSatOff	obj;

    	obj = new ColorSatOff(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
