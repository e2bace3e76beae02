package app.sheet;

/**
 *
 * Color sRGB choice node
 *
 */

final class ColorSrgbChoice extends ColorTransformList {

	/**
	 * Constructor
	 * @param node
	 * @see ColorTransformList#ColorTransformList(XmlNode)
	 */
	private ColorSrgbChoice(XmlNode node) {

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
     * @return ColorSrgbChoice generated object
     */
    public static ColorSrgbChoice parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one, already read from
    	// valueHolder.
    	ColorSrgbChoice	obj;

    	obj = new ColorSrgbChoice(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }

    /**
     * Only delegates, so r, g and b attributes still fill red, green and blue through
     * ColorTransformList.
     */
    @Override
    public final boolean readValue(final TextValue attrNode,
    								final ValueHolder2 valueHolder) {

    	boolean		processed;

		processed = super.readValue(attrNode, valueHolder);

    	return (processed);
    }
}
