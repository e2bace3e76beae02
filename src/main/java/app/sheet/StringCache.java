/*
 * Reads a string value cache: format code, point count, extension list and a list of points. parse
 * passes children to the inherited readSeries, and the readCategory override claims these four
 * tags, returning true, while other tags go to the superclass. Points are appended in document
 * order; the other three fields keep the last value read.
 */
package app.sheet;

final class StringCache extends ChartGroupSimple 
{
	//Fields
	private ExtLstElement extensions;
	private ChartLinkTarget formatCode;
	private ObjectList points;
	private CountValue pointCount;
	
	//Overrides
	@Override
	public final void releaseChildren()
	{
		if (this.extensions != null)
		{
			this.extensions.release();
			this.extensions = null;
		}
		if (this.formatCode != null)
		{
			this.formatCode.release();
			this.formatCode = null;
		}
		// Each point in the list is released before the list itself is.
		CurrencySymbols.releaseAll(this.points);
		if (this.points != null)
		{
			this.points.release();
			this.points = null;
		}
		if (this.pointCount != null)
		{
			this.pointCount.release();
			this.pointCount = null;
		}
	}
	
	//Constructors
	private StringCache(XmlNode xmlElement)
	{ 
		super(xmlElement);
		this.extensions = null;
		this.formatCode = null;
		// points starts as an empty list rather than null, so readCategory can append to it
		// without a check.
		this.points = CurrencySymbols.newEmptyList();
		this.pointCount = null;
	}
	
	//Methods
	public static StringCache parse(XmlNode element, ValueHolder2 context)
	{
		StringCache result = new StringCache(element);
		result.readSeries(context);
		return result;
	}

	@Override
	public final boolean readCategory(XmlNode element, ValueHolder2 context)
	{
		boolean handled;
		if (element.equalsString("c:extLst"))
		{
			this.extensions = ExtLstElement.parse(element, context);
			handled = true;
		}
		else if (element.equalsString("c:formatCode"))
		{
			this.formatCode = ChartLinkTarget.parse(element);
			handled = true;
		}
		else if (element.equalsString("c:pt"))
		{
			// String points are read with NumericDataRef.parse, the same reader NumericCache uses
			// for c:pt.
			NumericDataRef dataRef = NumericDataRef.parse(element, context);
			CurrencySymbols.addItem(this.points, dataRef, false);
			handled = true;
		}
		else if (element.equalsString("c:ptCount"))
		{
			this.pointCount = CountValue.parse(element);
			handled = true;
		}
		else
		{
			handled = super.readCategory(element, context);
		}
		return handled;
	}
}
