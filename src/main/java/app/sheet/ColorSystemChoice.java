package app.sheet;

/**
 * Color scheme used by the system color choice
 *
 */
final class ColorSystemChoice extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	private ColorSystemChoice(XmlNode node) {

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
     * @return the generated color scheme
     */
    public static ColorSystemChoice parse(XmlNode node, ValueHolder2 valueHolder) {

    	// The constructor is private, so parse is the only way to get one, already read from
    	// valueHolder.
    	ColorSystemChoice	obj;

    	//Create the context
    	obj = new ColorSystemChoice(node);

    	//And read it
    	obj.readSeries(valueHolder);

    	return (obj);
    }

    /**
     * Only delegates; every child element is handled by EffectNode.
     */
    @Override
    public final boolean readCategory(XmlNode node, ValueHolder2 valueHolder) {

    	boolean		processed;

		//Any processing for parent
		processed = super.readCategory(node, valueHolder);

    	return (processed);
    }
}
