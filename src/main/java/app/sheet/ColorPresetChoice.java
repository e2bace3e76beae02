package app.sheet;

/**
 *
 * Color Preset choice
 *
 */

final class ColorPresetChoice extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorPresetChoice(XmlNode node) {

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
     * @return ColorPresetChoice generated object
     */
    public static ColorPresetChoice parse(XmlNode node, ValueHolder2 valueHolder) {

    	ColorPresetChoice	obj;

    	// The constructor is private, so parse is the only way to get one, already read from
    	// valueHolder.
    	obj = new ColorPresetChoice(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }

    /**
     * Only delegates; every attribute is handled by EffectNode.
     */
    @Override
    public final boolean readValue(final TextValue attrNode,
    							final ValueHolder2 valueHolder) {

    	boolean		processed;

		//Any processing for parent
		processed = super.readValue(attrNode, valueHolder);

    	return (processed);
    }
}
