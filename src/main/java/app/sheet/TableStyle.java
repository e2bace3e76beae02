/*
 * Represents one a:tblStyle entry. readValue keeps the styleId and styleName attributes.
 * readCategory stores each known a: child: mostly TableStyleCellParts subclasses for the band,
 * row, column and corner parts, plus tblBg, wholeTbl and extLst. TableStyleList builds these
 * through parse and looks them up by styleId, and releaseMembers releases and nulls all seventeen
 * fields in the order they are declared.
 */
package app.sheet;

final class TableStyle extends EffectNode {

	/**
	 * Key used by TableStyleList.findTableStyle; stays null when the element has no styleId
	 * attribute.
	 */
	public TextBuffer3 styleId = null;
	private TextBuffer3 styleName = null;
	/**
	 * The band, first and last row and column parts, tblBg and wholeTbl are public. styleName,
	 * extLst and the four corner cells are private and are not exposed by any member here.
	 */
	public Band1HStyle band1H = null;
	public Band1VStyle band1V = null;
	public Band2HStyle band2H = null;
	public Band2VStyle band2V = null;
	private ExtensionList3 extLst = null;
	public FirstColStyle firstCol = null;
	public FirstRowStyle firstRow = null;
	public LastColStyle lastCol = null;
	public LastRowStyle lastRow = null;
	private NorthEastCellStyle neCell = null;
	private NorthWestCellStyle nwCell = null;
	private SouthEastCellStyle seCell = null;
	private SouthWestCellStyle swCell = null;
	public TableBackground tblBg = null;
	public NoFillEffect wholeTbl = null;

	private TableStyle(XmlNode xmlnode) {
		super(xmlnode);
		this.styleId = null;
		this.styleName = null;
		this.band1H = null;
		this.band1V = null;
		this.band2H = null;
		this.band2V = null;
		this.extLst = null;
		this.firstCol = null;
		this.firstRow = null;
		this.lastCol = null;
		this.lastRow = null;
		this.neCell = null;
		this.nwCell = null;
		this.seCell = null;
		this.swCell = null;
		this.tblBg = null;
		this.wholeTbl = null;
	}

	@Override
	public final void releaseMembers() {
		if (null != this.styleId) {
			this.styleId.release();
			this.styleId = null;
		}
		if (null != this.styleName) {
			this.styleName.release();
			this.styleName = null;
		}
		if (null != this.band1H) {
			this.band1H.release();
			this.band1H = null;
		}
		if (null != this.band1V) {
			this.band1V.release();
			this.band1V = null;
		}
		if (null != this.band2H) {
			this.band2H.release();
			this.band2H = null;
		}
		if (null != this.band2V) {
			this.band2V.release();
			this.band2V = null;
		}
		if (null != this.extLst) {
			this.extLst.release();
			this.extLst = null;
		}
		if (null != this.firstCol) {
			this.firstCol.release();
			this.firstCol = null;
		}
		if (null != this.firstRow) {
			this.firstRow.release();
			this.firstRow = null;
		}
		if (null != this.lastCol) {
			this.lastCol.release();
			this.lastCol = null;
		}
		if (null != this.lastRow) {
			this.lastRow.release();
			this.lastRow = null;
		}
		if (null != this.neCell) {
			this.neCell.release();
			this.neCell = null;
		}
		if (null != this.nwCell) {
			this.nwCell.release();
			this.nwCell = null;
		}
		if (null != this.seCell) {
			this.seCell.release();
			this.seCell = null;
		}
		if (null != this.swCell) {
			this.swCell.release();
			this.swCell = null;
		}
		if (null != this.tblBg) {
			this.tblBg.release();
			this.tblBg = null;
		}
		if (null != this.wholeTbl) {
			this.wholeTbl.release();
			this.wholeTbl = null;
		}
	}

	/**
	 * Builds the style on the given node and reads it with readSeries before returning, so the
	 * caller receives a filled-in object.
	 */
	public static TableStyle parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		TableStyle tablestyle;
		(tablestyle = new TableStyle(xmlnode)).readSeries(parsecontext);
		return tablestyle;
	}

	@Override
	public final boolean readValue(TextValue attributenode, ValueHolder2 parsecontext) {
		boolean flag = true;
		// Only styleId and styleName are kept, and a repeated attribute replaces the stored text.
		// Any other attribute goes to EffectNode, and its result is returned.
		if (attributenode.equalsString("styleId"))
			this.styleId = attributenode.getText(true);
		else if (attributenode.equalsString("styleName"))
			this.styleName = attributenode.getText(true);
		else
			flag = super.readValue(attributenode, parsecontext);
		return flag;
	}

	@Override
	public final boolean readCategory(XmlNode xmlnode, ValueHolder2 parsecontext) {
		boolean flag = true;
		// Fifteen child names are recognized. Thirteen use the part type's parse, which reads the
		// child at once through readSeries; extLst and wholeTbl use create instead. A repeated
		// name keeps only the last object, and unknown names fall back to EffectNode.readCategory.
		if (xmlnode.equalsString("a:band1H"))
			this.band1H = Band1HStyle.parse(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:band1V"))
			this.band1V = Band1VStyle.parse(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:band2H"))
			this.band2H = Band2HStyle.parse(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:band2V"))
			this.band2V = Band2VStyle.parse(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:extLst"))
			this.extLst = ExtensionList3.create(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:firstCol"))
			this.firstCol = FirstColStyle.parse(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:firstRow"))
			this.firstRow = FirstRowStyle.parse(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:lastCol"))
			this.lastCol = LastColStyle.parse(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:lastRow"))
			this.lastRow = LastRowStyle.parse(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:neCell"))
			this.neCell = NorthEastCellStyle.parse(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:nwCell"))
			this.nwCell = NorthWestCellStyle.parse(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:seCell"))
			this.seCell = SouthEastCellStyle.parse(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:swCell"))
			this.swCell = SouthWestCellStyle.parse(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:tblBg"))
			this.tblBg = TableBackground.parse(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:wholeTbl"))
			this.wholeTbl = NoFillEffect.create(xmlnode, parsecontext);
		else
			flag = super.readCategory(xmlnode, parsecontext);
		return flag;
	}

}
