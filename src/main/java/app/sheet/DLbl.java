/*
 * Parses one data-label element into a DLbl. read walks the children and fills idx, tx, dLblPos,
 * delete, layout or separator from the matching c: tag. DLbls.read calls it for each c:dLbl child
 * and collects the results in its entries list.
 */
package app.sheet;

final class DLbl extends ChartGroupSimple
{
	public ChartIntValue idx;
	public ChartManualLayoutHolder layout;
	public AxisDeleteFlag delete;
	public DLblPos dLblPos;
	public SeriesTitle tx;
	private FallbackElement separator;

	private DLbl(XmlNode elem)
	{
		super(elem);
		idx = null;
		tx = null;
		dLblPos = null;
		delete = null;
		layout = null;
		separator = null;
	}

	@Override
	public final void releaseMembers()
	{
		if (idx != null)
		{
			idx.release();
			idx = null;
		}
		if (tx != null)
		{
			tx.release();
			tx = null;
		}
		if (dLblPos != null)
		{
			dLblPos.release();
			dLblPos = null;
		}
		if (delete != null)
		{
			delete.release();
			delete = null;
		}
		if (layout != null)
		{
			layout.release();
			layout = null;
		}
		if (separator != null)
		{
			separator.release();
			separator = null;
		}
	}

	/**
	 * A repeated tag overwrites its field, leaving the last occurrence.
	 */
	public static DLbl read(XmlNode elem, ValueHolder2 parentHolder)
	{
		DLbl dLbl = new DLbl(elem);
		ObjectList children = elem.children;
		XmlNode nextElem;
		for (int count = CurrencySymbols.sizeOrZero(children), index = 0; index < count; index++)
		{
			// A child that is not an XmlNode throws ClassCastException.
			nextElem = (XmlNode) CurrencySymbols.itemAt(children, index);
			// This chain has no final else: a child whose tag is not listed is skipped and is not
			// passed to readCategory.
			if (nextElem.equalsString("c:idx"))
				dLbl.idx = ChartIntValue.parse(nextElem);
			else if (nextElem.equalsString("c:tx"))
				dLbl.tx = SeriesTitle.parse(nextElem, parentHolder);
			else if (nextElem.equalsString("c:dLblPos"))
				dLbl.dLblPos = DLblPos.read(nextElem, parentHolder);
			else if (nextElem.equalsString("c:delete"))
				dLbl.delete = AxisDeleteFlag.parse(nextElem);
			else if (nextElem.equalsString("c:layout"))
				dLbl.layout = ChartManualLayoutHolder.parse(nextElem, parentHolder);
			else if (nextElem.equalsString("c:separator"))
				dLbl.separator = FallbackElement.parse(nextElem, parentHolder);
		}
		return dLbl;
	}
}
