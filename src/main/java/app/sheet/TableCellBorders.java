/*
 * Collects the border definitions of a table cell. readCategory maps nine a: child names to
 * fields: six LineStyleBase sides plus tl2br are built with parse, and extLst and tr2bl are built
 * with create. Each field holds the last child of that name or stays null when no such child is
 * present. releaseMembers releases and nulls every field that is set.
 */
package app.sheet;

final class TableCellBorders extends EffectNode {
	
	/**
	 * bottom, insideH, insideV, left, right and top are public. extLst, tl2br and tr2bl are
	 * private, and no member shown here exposes them.
	 */
	public BottomBorder bottom = null;
	private ExtensionList3 extLst = null;
	public InsideHBorder insideH = null;
	public InsideVBorder insideV = null;
	public LeftBorder left = null;
	public RightBorder right = null;
	private DiagonalDownBorder tl2br = null;
	public TopBorder top = null;
	private PatternFillEffect tr2bl = null;
	
	private TableCellBorders(XmlNode xmlnode) {
		super(xmlnode);
		this.bottom = null;
		this.extLst = null;
		this.insideH = null;
		this.insideV = null;
		this.left = null;
		this.right = null;
		this.tl2br = null;
		this.top = null;
		this.tr2bl = null;
	}
	
	@Override
	public final void releaseMembers() {
		if (null != this.bottom) {
			this.bottom.release();
			this.bottom = null;
		}
		if (null != this.extLst) {
			this.extLst.release();
			this.extLst = null;
		}
		if (null != this.insideH) {
			this.insideH.release();
			this.insideH = null;
		}
		if (null != this.insideV) {
			this.insideV.release();
			this.insideV = null;
		}
		if (null != this.left) {
			this.left.release();
			this.left = null;
		}
		if (null != this.right) {
			this.right.release();
			this.right = null;
		}
		if (null != this.tl2br) {
			this.tl2br.release();
			this.tl2br = null;
		}
		if (null != this.top) {
			this.top.release();
			this.top = null;
		}
		if (null != this.tr2bl) {
			this.tr2bl.release();
			this.tr2bl = null;
		}
	}
	
	public static TableCellBorders parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		TableCellBorders tablecellborders;
		(tablecellborders = new TableCellBorders(xmlnode)).readSeries(parsecontext);
		return tablecellborders;
	}
	
	@Override
	public final boolean readCategory(XmlNode xmlnode, ValueHolder2 parsecontext) {
		boolean flag = true;
		// Returns true for the nine names below. For any other child, EffectNode.readCategory
		// decides the result. Sides built with parse have already run readSeries on their child
		// element, so their line settings are read by the time this method returns.
		if (xmlnode.equalsString("a:bottom"))
			this.bottom = BottomBorder.parse(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:extLst"))
			this.extLst = ExtensionList3.create(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:insideH"))
			this.insideH = InsideHBorder.parse(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:insideV"))
			this.insideV = InsideVBorder.parse(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:left"))
			this.left = LeftBorder.parse(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:right"))
			this.right = RightBorder.parse(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:tl2br"))
			this.tl2br = DiagonalDownBorder.parse(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:top"))
			this.top = TopBorder.parse(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:tr2bl"))
			this.tr2bl = PatternFillEffect.create(xmlnode, parsecontext);
		else
			flag = super.readCategory(xmlnode, parsecontext);
		return flag;
	}
	
}
