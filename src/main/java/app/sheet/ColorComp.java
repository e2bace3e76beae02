package app.sheet;

/**
 *
 * Color complement
 *
 */

final class ColorComp extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorComp(XmlNode node) {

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
     * @return ColorComp generated object
     */
    public static ColorComp parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one; it is read from
    	// valueHolder before return.
    	ColorComp	obj;

    	obj = new ColorComp(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
