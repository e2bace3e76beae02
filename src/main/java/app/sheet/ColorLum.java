package app.sheet;

/**
 *
 * Color Luminescence
 *
 */

final class ColorLum extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorLum(XmlNode node) {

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
     * @return ColorLum generated object
     */
    public static ColorLum parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one; it is read from
    	// valueHolder before return.
    	ColorLum	obj;

    	obj = new ColorLum(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
