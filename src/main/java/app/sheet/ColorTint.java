package app.sheet;

/**
 *
 * Color Tint
 *
 */

final class ColorTint extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorTint(XmlNode node) {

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
     * @return ColorTint generated object
     */
    public static ColorTint parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one; it is read from
    	// valueHolder before return.
    	ColorTint	obj;

    	obj = new ColorTint(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
