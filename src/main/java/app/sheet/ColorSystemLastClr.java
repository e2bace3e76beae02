package app.sheet;

/**
 *
 * Color System last color
 *
 */

final class ColorSystemLastClr extends ColorTransformList {

	/**
	 * Text of the lastClr attribute; this node releases it in onRelease.
	 */
	public TextBuffer3		lastColor;

	/**
	 * Constructor
	 * @param node
	 * @see ColorTransformList#ColorTransformList(XmlNode)
	 */
	private ColorSystemLastClr(XmlNode node) {

		super(node);

		this.lastColor = null;
	}

    /**
     * Releases only lastColor, then nulls it so a second call does nothing.
     */
    @Override
    public final void onRelease() {

		if (this.lastColor != null) {

			this.lastColor.release();
			this.lastColor = null;
		}
    }

    /**
     * Parse from the passed value holder
     *
     * @param node
     * @param valueHolder
     * @return ColorSystemLastClr generated object
     */
    public static ColorSystemLastClr parse(XmlNode node, ValueHolder2 valueHolder) {

    	ColorSystemLastClr	obj;

    	obj = new ColorSystemLastClr(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }

    @Override
    public final boolean readValue(final TextValue attrNode,
    										final ValueHolder2 valueHolder) {

    	boolean		processed;

    	processed = true;

    	// lastClr is kept as text; other attributes, including r, g and b, go to
    	// ColorTransformList.
    	if (attrNode.equalsString("lastClr")) {

    		this.lastColor = attrNode.getText(true);
    	}
    	else {

			processed = super.readValue(attrNode, valueHolder);
    	}

    	return (processed);
    }
}
