/*
 * Represents one data-point element of a series. read delegates to the inherited readSeries, and
 * this class overrides readCategory to recognise its own c: tags, such as idx, marker, spPr and
 * explosion, storing each parsed child in a field. releaseMembers releases every field that was
 * set and clears it.
 */
package app.sheet;

final class DataPoint extends ChartGroupSimple
{
	private ChartBubble3DNode bubble3D;
	private IntValueElement explosion;
	private ExtLstElement extLst;
	public ChartIntValue idx;
	private ChartEnabledFlag invertIfNegative;
	private DataMarker marker;
	private ListElement pictureOptions;
	public ShapeProperties2 spPr;

	/**
	 * All eight members start null, and a tag that never arrives leaves its field null.
	 */
	private DataPoint(XmlNode elem)
	{
		super(elem);
		bubble3D = null;
		explosion = null;
		extLst = null;
		idx = null;
		invertIfNegative = null;
		marker = null;
		pictureOptions = null;
		spPr = null;
	}

	@Override
	public final void releaseMembers()
	{
		if (bubble3D != null)
		{
			bubble3D.release();
			bubble3D = null;
		}
		if (explosion != null)
		{
			explosion.release();
			explosion = null;
		}
		if (extLst != null)
		{
			extLst.release();
			extLst = null;
		}
		if (idx != null)
		{
			idx.release();
			idx = null;
		}
		if (invertIfNegative != null)
		{
			invertIfNegative.release();
			invertIfNegative = null;
		}
		if (marker != null)
		{
			marker.release();
			marker = null;
		}
		if (pictureOptions != null)
		{
			pictureOptions.release();
			pictureOptions = null;
		}
		if (spPr != null)
		{
			spPr.release();
			spPr = null;
		}
	}

	public static DataPoint read(XmlNode elem, ValueHolder2 parentHolder)
	{
		DataPoint dataPoint = new DataPoint(elem);
		dataPoint.readSeries(parentHolder);
		return dataPoint;
	}

	/**
	 * Returns true after storing a recognised tag. For any other tag it returns whatever the base
	 * readCategory returns for the same element and parentHolder, so the base handling still
	 * applies to the tags not listed here.
	 */
	@Override
	public final boolean readCategory(XmlNode elem, ValueHolder2 parentHolder)
	{
		// result is never changed, so every branch that stores a field reports true.
		boolean result = true;
		if (elem.equalsString("c:bubble3D"))
		{
			// A repeated tag replaces the earlier value in its field.
			bubble3D = ChartBubble3DNode.parse(elem);
		}
		else if (elem.equalsString("c:explosion"))
		{
			explosion = IntValueElement.parse(elem);
		}
		else if (elem.equalsString("c:extLst"))
		{
			extLst = ExtLstElement.parse(elem, parentHolder);
		}
		else if (elem.equalsString("c:idx"))
		{
			idx = ChartIntValue.parse(elem);
		}
		else if (elem.equalsString("c:invertIfNegative"))
		{
			invertIfNegative = ChartEnabledFlag.parse(elem);
		}
		else if (elem.equalsString("c:marker"))
		{
			marker = DataMarker.parse(elem, parentHolder);
		}
		else if (elem.equalsString("c:pictureOptions"))
		{
			pictureOptions = ListElement.parse(elem, parentHolder);
		}
		else if (elem.equalsString("c:spPr"))
		{
			spPr = ShapeProperties2.parse(elem, parentHolder);
		}
		else
		{
			return super.readCategory(elem, parentHolder);
		}
		return result;
	}
}
