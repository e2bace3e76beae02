package app.sheet;

/**
 *
 * Color Gamma
 *
 */

final class ColorGamma extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorGamma(XmlNode node) {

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
     * @return ColorGamma generated object
     */
    public static ColorGamma parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one; it is read from
    	// valueHolder before return.
    	ColorGamma	obj;

    	obj = new ColorGamma(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
