package app.sheet;

/**
 *
 * Color inverse gamma
 *
 */

final class ColorInvGamma extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorInvGamma(XmlNode node) {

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
     * @return ColorInvGamma generated object
     */
    public static ColorInvGamma parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one; it is read from
    	// valueHolder before return.
    	ColorInvGamma	obj;

    	obj = new ColorInvGamma(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
