package app.sheet;

/**
 *
 * Color HSL choice node
 *
 */

final class ColorHslChoice extends ColorTransformList {

	/**
	 * Constructor
	 * @param node
	 * @see ColorTransformList#ColorTransformList(XmlNode)
	 */
	private ColorHslChoice(XmlNode node) {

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
     * @return ColorHslChoice generated object
     */
    public static ColorHslChoice parse(XmlNode node, ValueHolder2 valueHolder) {

    	// Reads through ColorTransformList, so a: transform children and r, g, b attributes fill
    	// the inherited fields.
    	ColorHslChoice	obj;

    	obj = new ColorHslChoice(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
