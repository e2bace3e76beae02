/*
 * Reads a chart group element with a gap depth into a ChartGroup, visiting each child once in
 * document order. c:axId and c:ser children are appended to the inherited axIds and series lists.
 * Every other known tag is parsed and stored in a field, so a repeated tag replaces the earlier
 * value, and unknown tags go to the inherited readCategory. releaseChildren releases gapDepth and
 * sets it to null, so a second call skips it.
 */
package app.sheet;

final class AreaChartGroup2 extends ChartGroup 
{
	//Fields
	private LayoutExtension gapDepth;
	
	//Overrides
	@Override
	public final void releaseChildren() 
	{
		if (this.gapDepth != null) 
		{
			this.gapDepth.release();
			this.gapDepth = null;
		}
	}
	
	//Constructors
	private AreaChartGroup2(XmlNode element) 
	{
		super(element);
		
		this.gapDepth = null;
    }

	public static AreaChartGroup2 parse(XmlNode element, ValueHolder2 context) 
	{
		AreaChartGroup2 result = new AreaChartGroup2(element);
		
		ObjectList tempList = element.children;
		int count = CurrencySymbols.sizeOrZero(tempList);
		for (int index = 0; index < count; index++) 
		{
			XmlNode xmlElement = (XmlNode)CurrencySymbols.itemAt(tempList, index);
			if (xmlElement.equalsString("c:axId"))
			{
				ChartAxisIdNode item = ChartAxisIdNode.parse(xmlElement);
				// Appends in document order, so the first c:axId read sits at index 0 of axIds.
				CurrencySymbols.addItem(result.axIds, item, false);
			}
			else if (xmlElement.equalsString("c:dLbls"))
			{
				result.dataLabels = DLbls.read(xmlElement, context);
			}
			else if (xmlElement.equalsString("c:dropLines"))
			{
				result.dropLines = PlotAreaExtension.parse(xmlElement, context);
			}
			else if (xmlElement.equalsString("c:extLst"))
			{
				result.extLst = ExtLstElement.parse(xmlElement, context);
			}
			else if (xmlElement.equalsString("c:gapDepth"))
			{
				result.gapDepth = LayoutExtension.parse(xmlElement, context);
			}
			else if (xmlElement.equalsString("c:grouping"))
			{
				result.grouping = StackingFlags.parse(xmlElement);
			}
			else if (xmlElement.equalsString("c:ser"))
			{
				// Series children are read with LineSeries.parse, the same reader LineChartGroup
				// uses for c:ser.
				LineSeries item2 = LineSeries.parse(xmlElement, context);
				CurrencySymbols.addItem(result.series, item2, false);
			}
			else if (xmlElement.equalsString("c:varyColors"))
			{
				result.varyColors = ChartVal.parse(xmlElement);
			}
			else
			{
				// The boolean from readCategory is not used, so an unrecognized child never stops
				// the loop.
				result.readCategory(xmlElement, context);
			}
		}

		return result;
	}
}
