/*
 * Parses a radar chart group by walking the node's direct children and dispatching on each tag.
 * Axis ids and series are appended to lists; data labels, the extension list, the radar style and
 * varyColors are stored in fields; any other tag is passed to readCategory. releaseChildren frees
 * only the style.
 */
package app.sheet;

final class RadarChart extends Series
{
	// Fields
	public RadarStyle style = null;

	// Constructor
	private RadarChart(XmlNode owner)
	{
		super(owner);
		style = null;
	}

	@Override
	public final void releaseChildren()
	{
		if (style != null)
		{
			style.release();
			style = null;
		}
	}

	public static RadarChart parse(XmlNode node, ValueHolder2 holder)
	{
		RadarChart result = new RadarChart(node);

		XmlNode current = node;
		ObjectList children = current.children;
		// Children are read by index in document order, so a repeated single-valued tag such as
		// c:radarStyle keeps the last one parsed.
		int count = CurrencySymbols.sizeOrZero(children);
		for (int i = 0; i < count; i++)
		{
			XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
			if (child.equalsString("c:axId"))
			{
				ChartAxisIdNode value = ChartAxisIdNode.parse(child);
				CurrencySymbols.addItem(result.axIds, value, false);
			}
			else 
				if (child.equalsString("c:dLbls"))
			{
				result.dataLabels = DLbls.read(child, holder);
			}
			else 
				if (child.equalsString("c:extLst"))
			{
				result.extLst = ExtLstElement.parse(child, holder);
			}
			else 
				if (child.equalsString("c:radarStyle"))
			{
				result.style = RadarStyle.parse(child);
			}
			else 
				if (child.equalsString("c:ser"))
			{
				LineSeries2 value = LineSeries2.parse(child, holder);
				CurrencySymbols.addItem(result.series, value, false);
			}
			else 
				if (child.equalsString("c:varyColors"))
			{
				result.varyColors = ChartVal.parse(child);
			}
			else
				result.readCategory(child, holder);
		}

		return result;
	}
}
