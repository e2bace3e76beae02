package app.sheet;

/**
 *
 * Color Inverse
 *
 */

final class ColorInv extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorInv(XmlNode node) {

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
     * @return ColorInv generated object
     */
    public static ColorInv parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one; it is read from
    	// valueHolder before return.
    	ColorInv	obj;

    	obj = new ColorInv(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
