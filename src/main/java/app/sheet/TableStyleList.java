/*
 * Reads a list of table styles from an XmlDeclaration. The constructor builds the node on the
 * declaration's standaloneAttr and starts an empty list, then parse reads it. readValue keeps the
 * def attribute, and readCategory appends one fully parsed TableStyle for each a:tblStyle child.
 * findTableStyle then searches that list by styleId.
 */
package app.sheet;

final class TableStyleList extends EffectNode {

	/**
	 * The declaration this list was built from; releaseMembers releases it together with the list.
	 */
	private XmlDeclaration styleParent;
	private TextBuffer3 def;
	/**
	 * The TableStyle objects in the order they were read. The constructor creates the list empty,
	 * and releaseMembers nulls it.
	 */
	private ObjectList styles;

	private TableStyleList(XmlDeclaration part) {
		super(part.standaloneAttr);
		this.styleParent = null;
		this.def = null;
		this.styles = null;
		this.styleParent = part;
		this.def = null;
		this.styles = CurrencySymbols.newEmptyList();
	}

	@Override
	public final void releaseMembers() {
		if (null != this.styleParent) {
			this.styleParent.release();
			this.styleParent = null;
		}
		if (null != this.def) {
			this.def.release();
			this.def = null;
		}
		// The stored styles are released through releaseAll first, and then the list container
		// itself is released and cleared.
		CurrencySymbols.releaseAll(this.styles);
		if (null != this.styles) {
			this.styles.release();
			this.styles = null;
		}
	}

	public static TableStyleList parse(XmlDeclaration part, ValueHolder2 parsecontext) {
		TableStyleList tablestylelist;
		(tablestylelist = new TableStyleList(part)).readSeries((ValueHolder2) null);
		return tablestylelist;
	}

	@Override
	public final boolean readValue(TextValue attributenode, ValueHolder2 parsecontext) {
		boolean flag = true;
		// Only def is kept, and a repeated def replaces the stored text. Any other attribute goes
		// to EffectNode.
		if (attributenode.equalsString("def"))
			this.def = attributenode.getText(true);
		else
			flag = super.readValue(attributenode, parsecontext);
		return flag;
	}

	@Override
	public final boolean readCategory(XmlNode xmlnode, ValueHolder2 parsecontext) {
		boolean flag = true;
		// Each a:tblStyle is parsed in full before it is appended, so the list follows document
		// order and every style with a repeated id is kept.
		if (xmlnode.equalsString("a:tblStyle")) {
			TableStyle tablestyle = TableStyle.parse(xmlnode, parsecontext);
			CurrencySymbols.addItem(this.styles, tablestyle, false);
		} else
			flag = super.readCategory(xmlnode, parsecontext);
		return flag;
	}

	/**
	 * Returns the first style whose styleId matches by CurrencySymbols.isSameText, so with duplicate ids
	 * the earliest wins. Returns null when nothing matches, including when the list is empty.
	 */
	public final TableStyle findTableStyle(TextBuffer3 stringvalue) {
		TableStyle tablestyle = null;
		int i = CurrencySymbols.sizeOrZero((NodeArray) this.styles);
		for (int j = 0; j < i; j++) {
			TableStyle tablestyle1;
			if (CurrencySymbols
					.isSameText((tablestyle1 = (TableStyle) CurrencySymbols.itemAtRaw(this.styles, j)).styleId,
							stringvalue)) {
				tablestyle = tablestyle1;
				break;
			}
		}
		return tablestyle;
	}

}
