package app.sheet;

/**
 *
 * Color Alpha
 *
 */

final class ColorAlpha extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorAlpha(XmlNode node) {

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
     * @return ColorAlpha generated object
     */
    public static ColorAlpha parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one; it is read from
    	// valueHolder before return.
    	ColorAlpha	obj;

    	obj = new ColorAlpha(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
