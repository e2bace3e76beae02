/*
 * Base for the table-style parts (bands, first and last rows and columns, corner cells).
 * readCategory stores an a:tcStyle child in tcStyle and an a:tcTxStyle child in tcTxStyle, and
 * passes other names to EffectNode. Because readCategory is final, subclasses cannot recognize any
 * further children, and a repeated tag keeps only the last object.
 */
package app.sheet;

class TableStyleCellParts extends EffectNode {

	public TableCellStyle tcStyle = null;
	public ColorFontStyle tcTxStyle = null;

	public TableStyleCellParts(XmlNode xmlnode) {
		super(xmlnode);
		this.tcStyle = null;
		this.tcTxStyle = null;
	}

	@Override
	public void releaseMembers() {
		if (null != this.tcStyle) {
			this.tcStyle.release();
			this.tcStyle = null;
		}
		if (null != this.tcTxStyle) {
			this.tcTxStyle.release();
			this.tcTxStyle = null;
		}
	}

	@Override
	public final boolean readCategory(XmlNode xmlnode, ValueHolder2 parsecontext) {
		boolean flag = true;
		if (xmlnode.equalsString("a:tcStyle"))
			this.tcStyle = TableCellStyle.create(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:tcTxStyle"))
			this.tcTxStyle = ColorFontStyle.create(xmlnode, parsecontext);
		else
			flag = super.readCategory(xmlnode, parsecontext);
		return flag;
	}

}
