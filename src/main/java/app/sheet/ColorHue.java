package app.sheet;

/**
 *
 * Color Hue
 *
 */

final class ColorHue extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorHue(XmlNode node) {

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
     * @return ColorHue generated object
     */
    public static ColorHue parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one; it is read from
    	// valueHolder before return.
    	ColorHue	obj;

    	obj = new ColorHue(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
