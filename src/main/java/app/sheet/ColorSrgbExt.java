package app.sheet;

/**
 *
 * Color sRGB extension
 *
 */

final class ColorSrgbExt extends ColorTransformList {

	/**
	 * Constructor
	 * @param node
	 * @see ColorTransformList#ColorTransformList(XmlNode)
	 */
	private ColorSrgbExt(XmlNode node) {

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
     * @return ColorSrgbExt generated object
     */
    public static ColorSrgbExt parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one, already read from
    	// valueHolder.
    	ColorSrgbExt	obj;

    	obj = new ColorSrgbExt(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }

    /**
     * Both overrides only delegate, so parsing is exactly that of ColorTransformList.
     */
    @Override
    public final boolean readValue(final TextValue attrNode,
    								final ValueHolder2 valueHolder) {

    	boolean		processed;

		processed = super.readValue(attrNode, valueHolder);

    	return (processed);
    }

    @Override
    public final boolean readCategory(final XmlNode node,
    								final ValueHolder2 valueHolder) {

    	boolean		processed;

		processed = super.readCategory(node, valueHolder);

    	return (processed);
    }
}
