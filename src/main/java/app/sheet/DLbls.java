/*
 * Parses a data-labels element. read sorts each child by its c: tag: c:dLbl children become
 * individual DLbl objects collected in entries, and single-valued settings such as numFmt, showVal
 * or txPr are stored in fields. Children with any other tag are handed to the inherited
 * readCategory. releaseMembers releases each DLbl in entries, then the list itself, then every
 * other field that was set.
 */
package app.sheet;

final class DLbls extends ChartGroupSimple
{
	private AxisDeleteFlag delete;
	public ObjectList entries;
	public DLblPos dLblPos;
	private ExtLstElement extLst;
	private PlotAreaExtension leaderLines;
	public NumberFormat2 numFmt;
	private FallbackElement separator;
	private AutoTitleDeleted showBubbleSize;
	public Varied showCatName;
	private Bubble3d showLeaderLines;
	private ShowCatName showLegendKey;
	public Bubble3d showPercent;
	private ShowLegendKey showSerName;
	public ShowSerName showVal;
	private ShapeProperties2 spPr;
	public TextBody txPr;

	/**
	 * entries is created empty rather than null, so read can add DLbl objects without first
	 * creating the list. Every other member starts null.
	 */
	private DLbls(XmlNode elem)
	{
		super(elem);
		delete = null;
		entries = CurrencySymbols.newEmptyList();
		dLblPos = null;
		extLst = null;
		leaderLines = null;
		numFmt = null;
		separator = null;
		showBubbleSize = null;
		showCatName = null;
		showLeaderLines = null;
		showLegendKey = null;
		showPercent = null;
		showSerName = null;
		showVal = null;
		spPr = null;
		txPr = null;
	}

	@Override
	public final void releaseMembers()
	{
		if (delete != null)
		{
			delete.release();
			delete = null;
		}
		// The elements of entries are released first, then the list itself, which is then set to
		// null.
		CurrencySymbols.releaseAll(entries);
		if (entries != null)
		{
			entries.release();
			entries = null;
		}
		if (dLblPos != null)
		{
			dLblPos.release();
			dLblPos = null;
		}
		if (extLst != null)
		{
			extLst.release();
			extLst = null;
		}
		if (leaderLines != null)
		{
			leaderLines.release();
			leaderLines = null;
		}
		if (numFmt != null)
		{
			numFmt.release();
			numFmt = null;
		}
		if (separator != null)
		{
			separator.release();
			separator = null;
		}
		if (showBubbleSize != null)
		{
			showBubbleSize.release();
			showBubbleSize = null;
		}
		if (showCatName != null)
		{
			showCatName.release();
			showCatName = null;
		}
		if (showLeaderLines != null)
		{
			showLeaderLines.release();
			showLeaderLines = null;
		}
		if (showLegendKey != null)
		{
			showLegendKey.release();
			showLegendKey = null;
		}
		if (showPercent != null)
		{
			showPercent.release();
			showPercent = null;
		}
		if (showSerName != null)
		{
			showSerName.release();
			showSerName = null;
		}
		if (showVal != null)
		{
			showVal.release();
			showVal = null;
		}
		if (spPr != null)
		{
			spPr.release();
			spPr = null;
		}
		if (txPr != null)
		{
			txPr.release();
			txPr = null;
		}
	}

	/**
	 * A single-valued tag that repeats overwrites its field, and the last one wins.
	 */
	public static DLbls read(XmlNode elem, ValueHolder2 parentHolder)
	{
		DLbls dLbls = new DLbls(elem);
		ObjectList children = elem.children;
		XmlNode nextElem;
		for (int count = CurrencySymbols.sizeOrZero(children), index = 0; index < count; index++)
		{
			nextElem = (XmlNode) CurrencySymbols.itemAt(children, index);
			if (nextElem.equalsString("c:delete"))
			{
				dLbls.delete = AxisDeleteFlag.parse(nextElem);
			}
			else if (nextElem.equalsString("c:dLbl"))
			{
				// Unlike the other tags, c:dLbl does not overwrite: each occurrence produces a new
				// DLbl that is added to entries, which then owns it.
				DLbl dLbl = DLbl.read(nextElem, parentHolder);
				CurrencySymbols.addItem(dLbls.entries, dLbl, false);
			}
			else if (nextElem.equalsString("c:dLblPos"))
			{
				dLbls.dLblPos = DLblPos.read(nextElem, parentHolder);
			}
			else if (nextElem.equalsString("c:extLst"))
			{
				dLbls.extLst = ExtLstElement.parse(nextElem, parentHolder);
			}
			else if (nextElem.equalsString("c:leaderLines"))
			{
				dLbls.leaderLines = PlotAreaExtension.parse(nextElem, parentHolder);
			}
			else if (nextElem.equalsString("c:numFmt"))
			{
				dLbls.numFmt = NumberFormat2.parse(nextElem);
			}
			else if (nextElem.equalsString("c:separator"))
			{
				dLbls.separator = FallbackElement.parse(nextElem, parentHolder);
			}
			else if (nextElem.equalsString("c:showBubbleSize"))
			{
				// The show flags use parser classes that are chosen per tag and do not match the
				// tag names: c:showCatName goes to Varied, c:showLegendKey to ShowCatName,
				// c:showSerName to ShowLegendKey and c:showVal to ShowSerName. c:showLeaderLines
				// and c:showPercent both use Bubble3d.
				dLbls.showBubbleSize = AutoTitleDeleted.parse(nextElem);
			}
			else if (nextElem.equalsString("c:showCatName"))
			{
				dLbls.showCatName = Varied.parse(nextElem);
			}
			else if (nextElem.equalsString("c:showLeaderLines"))
			{
				dLbls.showLeaderLines = Bubble3d.parse(nextElem);
			}
			else if (nextElem.equalsString("c:showLegendKey"))
			{
				dLbls.showLegendKey = ShowCatName.parse(nextElem);
			}
			else if (nextElem.equalsString("c:showPercent"))
			{
				dLbls.showPercent = Bubble3d.parse(nextElem);
			}
			else if (nextElem.equalsString("c:showSerName"))
			{
				dLbls.showSerName = ShowLegendKey.parse(nextElem);
			}
			else if (nextElem.equalsString("c:showVal"))
			{
				dLbls.showVal = ShowSerName.parse(nextElem);
			}
			else if (nextElem.equalsString("c:spPr"))
			{
				dLbls.spPr = ShapeProperties2.parse(nextElem, parentHolder);
			}
			else if (nextElem.equalsString("c:txPr"))
			{
				dLbls.txPr = TextBody.parse(nextElem, parentHolder);
			}
			else
			{
				// Any other tag, including tags with other prefixes, is offered to readCategory
				// with the same parentHolder.
				dLbls.readCategory(nextElem, parentHolder);
			}
		}
		// Returned even when no child matched, with entries empty and all other fields null.
		return dLbls;
	}
}
