/*
 * Has no fields of its own: parse builds the object and hands the element's children and the
 * context to the inherited readSeries.
 */
package app.sheet;

final class ChartBlankPart extends ChartGroupSimple 
{
	//Overrides
	@Override
	public final void releaseChildren()
	{
	}
	
	//Constructors
	private ChartBlankPart(XmlNode element) 
	{
		super(element);
	}

	public static ChartBlankPart parse(XmlNode element, ValueHolder2 context) 
	{
		ChartBlankPart result = new ChartBlankPart(element);
		result.readSeries(context);
		return result;
	}
}
