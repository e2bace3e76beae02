package app.sheet;

/**
 * Reads w:type and w:w from widthNode on every call. widthNode is set by the caller and is not
 * released in cleanup().
 */
final class TableWidth extends RefCountedObject {

	/**
	 * @brief Table width property node
	 */
	public XmlNode widthNode = null;
	
	/**
	 * @brief Table width type value
	 */
	private TextBuffer3 widthTypeValue = null;
	
	/**
	 * Constructor
	 */
	public TableWidth(){
		widthNode = null;
		widthTypeValue = null;
	}
	
	/**
	 * @see RefCountedObject#cleanup()
	 */
	@Override
	public final void cleanup(){}
	
	/**
	 * Returns width type
	 * @return one of the WidthUnit constants
	 */
	private int getWidthType(){
		// A missing node or an unrecognised w:type yields NIL.
		int type = WidthUnit.NIL;
		
		if(this.widthNode != null){
			TextBuffer3 text = this.widthNode.getAttribute("w:type");
			
			if(CurrencySymbols.equalsText(text, "dxa"))
				type = WidthUnit.DXA;
			else if(CurrencySymbols.equalsText(text, "pct"))
				type = WidthUnit.PERCENT;
			else if(CurrencySymbols.equalsText(text, "auto"))
				type = WidthUnit.AUTO;
			else if(CurrencySymbols.equalsText(text, "nil"))
				type = WidthUnit.NIL;
			
			if(text != null)
				text.release();
		}
		
		return type;
	}
	
	/**
	 * @return width value
	 */
	private int getWidthValue(){
		// Returns -1 when there is no node.
		int value = -1;
		
		if(widthNode != null)
			value = widthNode.getIntAttribute("w:w");
		
		return value;
	}
	
	/**
	 * @return rebuild format object
	 */
	public final TextMetrics buildMeasure(){
		TextMetrics measure = new TextMetrics();
		
		// setting width type 
		measure.setAlignment(getWidthType());
		
		// setting width measure
		int value = this.getWidthValue();
		
		// dxa is in twentieths of a point, cut to 16 bits, so 2880 gives 2.0 inches. pct is in
		// fiftieths of a percent, so 5000 gives 100.0. Other types leave the size unset.
		if(this.getWidthType() == WidthUnit.DXA)
			measure.setWidth(((short)value) / 1440.0);
		else if(this.getWidthType() == WidthUnit.PERCENT)
			measure.setWidth(value / 50.0);
		
		return measure;
	}
};
