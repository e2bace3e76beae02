package app.sheet;

/**
 *
 * Color Blue modulation
 *
 */

final class ColorBlueMod extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorBlueMod(XmlNode node) {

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
     * @return ColorBlueMod generated object
     */
    public static ColorBlueMod parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one; it is read from
    	// valueHolder before return.
    	ColorBlueMod	obj;

    	obj = new ColorBlueMod(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
