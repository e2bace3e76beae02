package app.sheet;

/**
 *
 * Color Alpha modulation
 *
 */

final class ColorAlphaMod extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorAlphaMod(XmlNode node) {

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
     * @return ColorAlphaMod generated object
     */
    public static ColorAlphaMod parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one; it is read from
    	// valueHolder before return.
    	ColorAlphaMod	obj;

    	obj = new ColorAlphaMod(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
