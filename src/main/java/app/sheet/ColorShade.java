package app.sheet;

/**
 *
 * Color Shade
 *
 */

final class ColorShade extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorShade(XmlNode node) {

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
     * @return ColorShade generated object
     */
    public static ColorShade parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one; it is read from
    	// valueHolder before return.
    	ColorShade	obj;

    	obj = new ColorShade(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
