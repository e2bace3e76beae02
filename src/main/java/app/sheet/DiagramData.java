/*
 * Builds the tree for a diagram data document from an XmlDeclaration. parse wraps the
 * declaration's standaloneAttr node, and readSeries then reaches the overrides below. Scalar
 * attributes and single children replace a field, while "dgm:desc", "dgm:styleLbl" and "dgm:title"
 * children are appended to lists in document order. The record keeps the declaration as parent and
 * releases it together with everything it built.
 */
package app.sheet;

final class DiagramData extends PassthroughRecord
{
	/**
	 * The declaration given to parse; releaseFields frees it before any parsed field.
	 */
	private XmlDeclaration parent;
	private TextBuffer3 minVer;
	private TextBuffer3 uniqueId;
	private CategoryGroup catLst;
	private ObjectList desc;
	private ExtensionList extLst;
	/**
	 * scene3d and styleLabels are public, unlike the other fields, so outside code can read or
	 * replace them; releaseFields still frees them.
	 */
	public Scene3DDef scene3d;
	public ObjectList styleLabels;
	private ObjectList title;
	private DiagramData(
			XmlDeclaration relSub,
			XmlNode node)
	{
		super(node);
		this.parent = relSub;
		this.minVer = null;
		this.uniqueId = null;
		this.catLst = null;
		// The three lists begin empty rather than null, so readCategory can append to them without
		// a check.
		this.desc = CurrencySymbols.newEmptyList();
		this.extLst = null;
		this.scene3d = null;
		this.styleLabels = CurrencySymbols.newEmptyList();
		this.title = CurrencySymbols.newEmptyList();
	}
	@Override
	public final void releaseFields()
	{
		if (this.parent != null) { this.parent.release(); this.parent = null; }
		if (this.minVer != null)
		{
			this.minVer.release();
			this.minVer = null;
		}
		if (this.uniqueId != null)
		{
			this.uniqueId.release();
			this.uniqueId = null;
		}
		if (this.catLst != null)
		{
			this.catLst.release();
			this.catLst = null;
		}
		// Each list's items are released by releaseAll before the list itself is released and
		// nulled.
		CurrencySymbols.releaseAll(this.desc);
		if (this.desc != null)
		{
			this.desc.release();
			this.desc = null;
		}
		if (this.extLst != null)
		{
			this.extLst.release();
			this.extLst = null;
		}
		if (this.scene3d != null)
		{
			this.scene3d.release();
			this.scene3d = null;
		}
		CurrencySymbols.releaseAll(this.styleLabels);
		if (this.styleLabels != null)
		{
			this.styleLabels.release();
			this.styleLabels = null;
		}
		CurrencySymbols.releaseAll(this.title);
		if (this.title != null)
		{
			this.title.release();
			this.title = null;
		}
	}
	
	/**
	 * Returns null when relSub is null. The element read is relSub.standaloneAttr, and readSeries gets
	 * null instead of ctx.
	 */
	public static DiagramData parse(
		XmlDeclaration relSub,
		ValueHolder2 ctx)
	{
		DiagramData rtn = null;
		if (relSub != null)
		{
			rtn = new DiagramData(relSub, relSub.standaloneAttr);
			rtn.readSeries(null);
		}
		return rtn;
	}
	@Override
	public final boolean readValue(TextValue attr, ValueHolder2 ctx)
	{
		boolean assigned = true;
		// Both namespace declarations are claimed so they never reach the superclass, but nothing
		// is kept.
		if (attr.equalsString("xmlns:dgm"))
		{
			// namespace declaration: accepted, not stored
		}
		else if (attr.equalsString("xmlns:a"))
		{
			// namespace declaration: accepted, not stored
		}
		else if (attr.equalsString("minVer"))
		{
			this.minVer = attr.getText(true);
		}
		else if (attr.equalsString("uniqueId"))
		{
			this.uniqueId = attr.getText(true);
		}
		else
		{
			assigned = super.readValue(attr, ctx);
		}
		return assigned;
	}
	@Override
	public final boolean readCategory(
		XmlNode node,
		ValueHolder2 ctx)
	{
		// Each local holds one parsed child only until it is appended. For example, two
		// "dgm:title" elements add two TextLanguage items to title, whereas two "dgm:scene3d"
		// elements leave only the second.
		boolean assigned = true;
		LangText langText;
		DgmPoint dgmNode;
		TextLanguage textItem;
		if (((ShapeProps)node).equalsString("dgm:catLst"))
		{
			this.catLst = 
				CategoryGroup.parse(
					node, ctx);
		}
		else if (((ShapeProps)node).equalsString("dgm:desc"))
		{
			langText =
				LangText.parse(
					node, ctx);
			CurrencySymbols.addItem(this.desc, langText, false);
		}
		else if (((ShapeProps)node).equalsString("dgm:extLst"))
		{
			this.extLst = ExtensionList.parse(node);
		}
		else if (((ShapeProps)node).equalsString("dgm:scene3d"))
		{
			this.scene3d = Scene3DDef.parse(node, ctx);
		}
		else if (((ShapeProps)node).equalsString("dgm:styleLbl"))
		{
			dgmNode = DgmPoint.parse(node, ctx);
			CurrencySymbols.addItem(this.styleLabels, dgmNode, false);
		}
		else if (((ShapeProps)node).equalsString("dgm:title"))
		{
			textItem =
				TextLanguage.parse(
					node, ctx);
			CurrencySymbols.addItem(this.title, textItem, false);
		}
		else
		{
			assigned = super.readCategory(node, ctx);
		}
		return assigned;
	}
}
