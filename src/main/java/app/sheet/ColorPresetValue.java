/*
 * Parses a preset-value color element. A val attribute is read as a hex number, converted with
 * EscherUtil.fromStoredColor and kept as an int in value. Transform child elements and any other
 * attributes are handled by ColorTransformList.
 */
package app.sheet;

/**
 *
 * Color Preset value
 *
 */

final class ColorPresetValue extends ColorTransformList {

	/**
	 * Stays 0 when no val attribute is read.
	 */
	public int		value;

	/**
	 * Constructor
	 * @param node
	 * @see ColorTransformList#ColorTransformList(XmlNode)
	 */
	private ColorPresetValue(XmlNode node) {

		super(node);

		this.value = 0;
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
     * @return ColorPresetValue generated object
     */
    public static ColorPresetValue parse(XmlNode node, ValueHolder2 valueHolder) {

    	ColorPresetValue	obj;

    	obj = new ColorPresetValue(node);
    	obj.readSeries(valueHolder);

    	return (obj);
    }

    @Override
    public final boolean readValue(final TextValue attrNode,
    										final ValueHolder2 valueHolder) {

    	boolean		processed;

    	processed = true;

    	if (attrNode.equalsString("val")) {

    		TextBuffer3	tmpStr;

    		tmpStr      = attrNode.getText(true);
    		this.value  = EscherUtil.fromStoredColor(
    								CurrencySymbols.parseHexInt(tmpStr));
    		// Forces the low eight bits to ones, whatever was parsed; for example, a converted
    		// 0x12345600 becomes 0x123456FF.
    		this.value |= 0xFF;

    		if (tmpStr != null) {

    			// The text buffer is only needed for parsing, so it is released here instead of
    			// being kept on the node.
    			tmpStr.release();
    		}
    	}
    	else {

			processed = super.readValue(attrNode, valueHolder);
    	}

    	return (processed);
    }
}
