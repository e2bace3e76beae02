package app.sheet;

/**
 *
 * Color blue component
 *
 */

final class ColorBlue extends EffectNode {

	/**
	 * Constructor
	 * @param node
	 * @see EffectNode#EffectNode(XmlNode)
	 */
	public ColorBlue(XmlNode node) {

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
     * @return ColorBlue generated object
     */
    public static ColorBlue parse(XmlNode node, ValueHolder2 valueHolder) {

    	// Builds and reads the node in one step; ColorTransformList also builds one directly
    	// through the public constructor.
    	ColorBlue	obj;

    	obj = new ColorBlue(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }

    /**
     * A b attribute becomes this node's value (valueRef); any other attribute goes to EffectNode.
     */
    @Override
    public final boolean readValue(final TextValue attrNode,
    										final ValueHolder2 valueHolder) {

    	boolean		processed;

    	processed = true;

    	if (attrNode.equalsString("b")) {

    		this.valueRef = attrNode.getText(true);
    	}
    	else {

			processed = super.readValue(attrNode, valueHolder);
    	}

    	return (processed);
    }
}
