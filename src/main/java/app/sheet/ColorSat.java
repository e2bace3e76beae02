package app.sheet;

/**
 *
 * Color Saturation
 *
 */

final class ColorSat extends EffectNode {
	
	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorSat(XmlNode node) {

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
     * @return ColorSat generated object
     */
    public static ColorSat parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one; it is read from
    	// valueHolder before return.
    	ColorSat	obj;

    	obj = new ColorSat(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
