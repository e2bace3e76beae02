package app.sheet;

/**
 *
 * Color Hue Modulation
 *
 */

final class ColorHueMod extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorHueMod(XmlNode node) {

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
     * @return ColorHueMod generated object
     */
    public static ColorHueMod parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one; it is read from
    	// valueHolder before return.
    	ColorHueMod	obj;

    	obj = new ColorHueMod(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
