package app.sheet;

/**
 *
 * ScRGB color choice
 *
 */

final class ColorScRgbChoice extends ColorTransformList {

	/**
	 * Constructor
	 * @param node
	 * @see ColorTransformList#ColorTransformList(XmlNode)
	 */
	private ColorScRgbChoice(XmlNode node) {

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
     * @return ColorScRgbChoice generated object
     */
    public static ColorScRgbChoice parse(XmlNode node, ValueHolder2 valueHolder) {

    	// Reads through ColorTransformList, so a: transform children and r, g, b attributes fill
    	// the inherited fields.
    	ColorScRgbChoice	obj;

    	obj = new ColorScRgbChoice(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }
}
