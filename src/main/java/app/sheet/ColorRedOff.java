package app.sheet;

/**
 *
 * Color Red offset
 *
 */

final class ColorRedOff extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorRedOff(XmlNode node) {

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
     * @return ColorRedOff generated object
     */
    public static ColorRedOff parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one; it is read from
    	// valueHolder before return.
    	ColorRedOff	obj;

    	obj = new ColorRedOff(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
