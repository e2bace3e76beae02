/*
 * Holds one shape-properties value read from an element's c:spPr child; a repeated c:spPr
 * overwrites the earlier one. releaseChildren releases that value and nulls it, so a second call
 * does nothing.
 */
package app.sheet;

final class ShapeHolderPart extends ChartGroupSimple 
{
	//Fields
	public ShapeProperties2 shapeProperties;
	
	//Overrides
	@Override
	public final void releaseChildren() 
	{
		if (this.shapeProperties != null) 
		{
			this.shapeProperties.release();
			this.shapeProperties = null;
		}
	}
	
	//Constructors
	private ShapeHolderPart(XmlNode element) 
	{
		super(element);
		
		this.shapeProperties = null;
    }

	//Methods
	public static ShapeHolderPart parse(XmlNode element, ValueHolder2 context) 
	{
		ShapeHolderPart result = new ShapeHolderPart(element);
		ObjectList tempList = element.children;
		int count = CurrencySymbols.sizeOrZero(tempList);
		for (int i = 0; i < count; ++i) 
		{
			XmlNode xmlElement = (XmlNode)CurrencySymbols.itemAt(tempList, i);
			if (xmlElement.equalsString("c:spPr")) 
			{
				result.shapeProperties = ShapeProperties2.parse(xmlElement, context);
			}
			else 
			{
				// Children other than c:spPr go to the inherited readCategory, whose boolean
				// result is not used.
				result.readCategory(xmlElement, context);
			}
    	}
    	
    	return result;
	}
}
