/*
 * Reads a chart group element that has high-low lines, markers, smoothing and up-down bars into a
 * ChartGroup. parse visits each child once in document order: c:axId and c:ser children are
 * appended to the inherited axIds and series lists, every other known tag is parsed and stored,
 * replacing an earlier one, and unknown tags go to readCategory. releaseChildren releases and
 * nulls its own four fields when they are set.
 */
package app.sheet;

final class LineChartGroup extends ChartGroup 
{
	//Fields
	private ChartTextSpPr hiLowLines;
	public MarkerEnabled marker;
	public Smooth smooth;
	private UpDownBars2 upDownBars;
	
	//Overrides
	@Override
	public final void releaseChildren() 
	{
		if (this.hiLowLines != null) 
		{
			this.hiLowLines.release();
			this.hiLowLines = null;
		}
		if (this.marker != null) 
		{
			this.marker.release();
			this.marker = null;
		}
		if (this.smooth != null) 
		{
			this.smooth.release();
			this.smooth = null;
		}
		if (this.upDownBars != null) 
		{
			this.upDownBars.release();
			this.upDownBars = null;
		}
	}
	
	//Constructors
	private LineChartGroup(XmlNode element) 
	{
		super(element);
		
		this.hiLowLines = null;
		this.marker = null;
		this.smooth = null;
		this.upDownBars = null;
	}

	public static LineChartGroup parse(XmlNode element, ValueHolder2 context) 
	{
		LineChartGroup result = new LineChartGroup(element);
		
		ObjectList tempList = element.children;
		int count = CurrencySymbols.sizeOrZero(tempList);
		for (int index = 0; index < count; index++) 
		{
			XmlNode xmlElement = (XmlNode)CurrencySymbols.itemAt(tempList, index);
			if (xmlElement.equalsString("c:axId"))
			{
				ChartAxisIdNode item = ChartAxisIdNode.parse(xmlElement);
				// Appends in document order, so the first c:axId read is at index 0 of axIds.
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
			else if (xmlElement.equalsString("c:grouping"))
			{
				// grouping is the inherited ChartGroup field; StackingFlags.parse reads it without
				// the context.
				result.grouping = StackingFlags.parse(xmlElement);
			}
			else if (xmlElement.equalsString("c:hiLowLines"))
			{
				result.hiLowLines = ChartTextSpPr.parse(xmlElement, context);
			}
			else if (xmlElement.equalsString("c:marker"))
			{
				result.marker = MarkerEnabled.parse(xmlElement);
			}
			else if (xmlElement.equalsString("c:ser"))
			{
				// Series are parsed with the context and appended to the inherited series list in
				// the order they appear.
				LineSeries item2 = LineSeries.parse(xmlElement, context);
				CurrencySymbols.addItem(result.series, item2, false);
			}
			else if (xmlElement.equalsString("c:smooth"))
			{
				result.smooth = Smooth.parse(xmlElement);
			}
			else if (xmlElement.equalsString("c:upDownBars"))
			{
				result.upDownBars = UpDownBars2.parse(xmlElement, context);
			}
			else if (xmlElement.equalsString("c:varyColors"))
			{
				result.varyColors = ChartVal.parse(xmlElement);
			}
			else
			{
				// Unrecognized children reach the inherited readCategory; its result is ignored,
				// so parsing continues with the next child.
				result.readCategory(xmlElement, context);
			}
		}

		return result;
	}
}
