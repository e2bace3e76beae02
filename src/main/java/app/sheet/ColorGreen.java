package app.sheet;

/**
 *
 * Color green component node
 *
 */

final class ColorGreen extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	public ColorGreen(XmlNode node) {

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
     * @return ColorGreen generated object
     */
    public static ColorGreen parse(XmlNode node, ValueHolder2 valueHolder) {

    	// Builds and reads the node in one step; ColorTransformList also builds one directly
    	// through the public constructor.
    	ColorGreen	obj;

    	obj = new ColorGreen(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }

    /**
     * A g attribute becomes this node's value (valueRef); any other attribute goes to EffectNode.
     */
    @Override
    public final boolean readValue(final TextValue attrNode,
    											final ValueHolder2 valueHolder) {

    	boolean		processed;

    	processed = true;

    	if (attrNode.equalsString("g")) {

    		this.valueRef = attrNode.getText(true);
    	}
    	else {

			processed = super.readValue(attrNode, valueHolder);
    	}

    	return (processed);
    }
}
