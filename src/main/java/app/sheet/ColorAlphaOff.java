package app.sheet;

/**
 *
 * Color Alpha offset
 *
 */

final class ColorAlphaOff extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorAlphaOff(XmlNode node) {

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
     * @return ColorAlphaOff generated object
     */
    public static ColorAlphaOff parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one; it is read from
    	// valueHolder before return.
    	ColorAlphaOff	obj;

    	obj = new ColorAlphaOff(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
