package app.sheet;

/**
 *
 * Color Gray value node
 *
 */

final class ColorGray extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorGray(XmlNode node) {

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
     * @return ColorGray generated object
     */
    public static ColorGray parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one; it is read from
    	// valueHolder before return.
    	ColorGray	obj;

    	obj = new ColorGray(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
