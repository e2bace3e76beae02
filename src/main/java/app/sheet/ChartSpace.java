/*
 * Top of the parsed chart tree. read turns a chart-space element into a ChartSpace by dispatching
 * each child on its c: tag to a parser and storing the result. A c:chart child recurses into
 * Chart.read, which in turn builds plotArea, legend and the rest. Unknown tags go to the inherited
 * readCategory, and the same parentHolder is handed down through every level that accepts one.
 * releaseMembers releases chart first, then the other members, each only if it was set.
 */
package app.sheet;

final class ChartSpace extends ChartGroupSimple
{
	public Chart chart;
	private ClrMapOverride clrMapOvr;
	private Date1904 date1904;
	private ChartReference externalData;
	private ExtLstElement extLst;
	private ChartRelRef lang;
	private ChartExtension pivotSource;
	private ChartExtension printSettings;
	private ChartExtension protection;
	private ValueElement roundedCorners;
	public ShapeProperties2 spPr;
	public ShowVal style;
	public TextBody txPr;
	private ChartDataHolder userShapes;

	/**
	 * All fourteen members start null, and read is the only creator.
	 */
	private ChartSpace(XmlNode elem)
	{
		super(elem);
		chart = null;
		clrMapOvr = null;
		date1904 = null;
		externalData = null;
		extLst = null;
		lang = null;
		pivotSource = null;
		printSettings = null;
		protection = null;
		roundedCorners = null;
		spPr = null;
		style = null;
		txPr = null;
		userShapes = null;
	}

	/**
	 * Releases and nulls each non-null member, so a second call does nothing. The Chart obtained
	 * from Chart.read is released through its own release call.
	 */
	@Override
	public final void releaseMembers()
	{
		if (chart != null)
		{
			chart.release();
			chart = null;
		}
		if (clrMapOvr != null)
		{
			clrMapOvr.release();
			clrMapOvr = null;
		}
		if (date1904 != null)
		{
			date1904.release();
			date1904 = null;
		}
		if (externalData != null)
		{
			externalData.release();
			externalData = null;
		}
		if (extLst != null)
		{
			extLst.release();
			extLst = null;
		}
		if (lang != null)
		{
			lang.release();
			lang = null;
		}
		if (pivotSource != null)
		{
			pivotSource.release();
			pivotSource = null;
		}
		if (printSettings != null)
		{
			printSettings.release();
			printSettings = null;
		}
		if (protection != null)
		{
			protection.release();
			protection = null;
		}
		if (roundedCorners != null)
		{
			roundedCorners.release();
			roundedCorners = null;
		}
		if (spPr != null)
		{
			spPr.release();
			spPr = null;
		}
		if (style != null)
		{
			style.release();
			style = null;
		}
		if (txPr != null)
		{
			txPr.release();
			txPr = null;
		}
		if (userShapes != null)
		{
			userShapes.release();
			userShapes = null;
		}
	}

	/**
	 * Entry point for a whole chart-space element. A tag that appears twice overwrites its field,
	 * so the last one wins.
	 */
	public static ChartSpace read(XmlNode elem, ValueHolder2 parentHolder)
	{
		ChartSpace chartSpace = new ChartSpace(elem);
		ObjectList children = elem.children;
		XmlNode nextElem;
		for (int count = CurrencySymbols.sizeOrZero(children), index = 0; index < count; index++)
		{
			// Each child is cast to XmlNode; any other item type throws ClassCastException.
			nextElem = (XmlNode) CurrencySymbols.itemAt(children, index);
			// c:pivotSource, c:printSettings and c:protection are all parsed by
			// ChartExtension.parse but stored in separate fields, so the tag decides the field,
			// not the parser type. c:date1904 goes through Date1904.read, which reads the val
			// attribute but keeps nothing from it.
			if (nextElem.equalsString("c:chart"))
				chartSpace.chart = Chart.read(nextElem, parentHolder);
			else if (nextElem.equalsString("c:clrMapOvr"))
				chartSpace.clrMapOvr = ClrMapOverride.read(nextElem, parentHolder);
			else if (nextElem.equalsString("c:date1904"))
				chartSpace.date1904 = Date1904.read(nextElem);
			else if (nextElem.equalsString("c:externalData"))
				chartSpace.externalData = ChartReference.parse(nextElem, parentHolder);
			else if (nextElem.equalsString("c:extLst"))
				chartSpace.extLst = ExtLstElement.parse(nextElem, parentHolder);
			else if (nextElem.equalsString("c:lang"))
				chartSpace.lang = ChartRelRef.parse(nextElem);
			else if (nextElem.equalsString("c:pivotSource"))
				chartSpace.pivotSource = ChartExtension.parse(nextElem, parentHolder);
			else if (nextElem.equalsString("c:printSettings"))
				chartSpace.printSettings = ChartExtension.parse(nextElem, parentHolder);
			else if (nextElem.equalsString("c:protection"))
				chartSpace.protection = ChartExtension.parse(nextElem, parentHolder);
			else if (nextElem.equalsString("c:roundedCorners"))
				chartSpace.roundedCorners = ValueElement.parse(nextElem);
			else if (nextElem.equalsString("c:spPr"))
				chartSpace.spPr = ShapeProperties2.parse(nextElem, parentHolder);
			else if (nextElem.equalsString("c:style"))
				chartSpace.style = ShowVal.parse(nextElem);
			else if (nextElem.equalsString("c:txPr"))
				chartSpace.txPr = TextBody.parse(nextElem, parentHolder);
			else if (nextElem.equalsString("c:userShapes"))
				chartSpace.userShapes = ChartDataHolder.parse(nextElem, parentHolder);
			else
				chartSpace.readCategory(nextElem, parentHolder);
		}
		// Returned even when nothing matched, with all fields null.
		return chartSpace;
	}
}
