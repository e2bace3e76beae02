package app.sheet;

/**
 *
 * Color red component node
 *
 */

final class ColorRed extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	public ColorRed(XmlNode node) {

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
     * @return ColorRed generated object
     */
    public static ColorRed parse(XmlNode node, ValueHolder2 valueHolder) {

    	// Builds and reads the node in one step; ColorTransformList also builds one directly
    	// through the public constructor.
    	ColorRed	obj;

    	obj = new ColorRed(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }

    /**
     * An r attribute becomes this node's value (valueRef); any other attribute goes to EffectNode.
     */
    @Override
    public final boolean readValue(final TextValue attrNode,
    										final ValueHolder2 valueHolder) {

    	boolean		processed;

    	processed = true;

    	if (attrNode.equalsString("r")) {

    		this.valueRef = attrNode.getText(true);
    	}
    	else {

			processed = super.readValue(attrNode, valueHolder);
    	}

    	return (processed);
    }
}
