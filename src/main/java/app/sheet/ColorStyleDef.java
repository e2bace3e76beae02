/*
 * Captures a color style definition: one "name" attribute and up to seven "dgm:"-prefixed child
 * lists, each parsed by its own factory into its own field. parse creates the record and runs the
 * inherited readSeries with ctx, and the overrides below claim the names they know. Unlisted names
 * go to PassthroughRecord. Every field starts null, and releaseFields frees and clears whatever
 * was set.
 */
package app.sheet;

final class ColorStyleDef extends PassthroughRecord
{
	/**
	 * The only attribute this class claims; it holds the TextBuffer3 returned by getText(true).
	 */
	private TextBuffer3 name;
	private SampleDataNode effectClrLst;
	private ExtensionList extLst;
	private PresentationNode fillClrLst;
	private Otherwise linClrLst;
	private GlowEffect1 txEffectClrLst;
	private GlowEffect2 txFillClrLst;
	private SoftEdgeEffect txLinClrLst;
	private ColorStyleDef(XmlNode node)
	{
		super(node);
		this.name = null;
		this.effectClrLst = null;
		this.extLst = null;
		this.fillClrLst = null;
		this.linClrLst = null;
		this.txEffectClrLst = null;
		this.txFillClrLst = null;
		this.txLinClrLst = null;
	}
	/**
	 * Runs eight independent null checks. Unset fields are skipped, and each released field is
	 * nulled, so repeated calls release nothing twice.
	 */
	@Override
	public final void releaseFields()
	{
		if (this.name != null)
		{
			this.name.release();
			this.name = null;
		}
		if (this.effectClrLst != null)
		{
			this.effectClrLst.release();
			this.effectClrLst = null;
		}
		if (this.extLst != null)
		{
			this.extLst.release();
			this.extLst = null;
		}
		if (this.fillClrLst != null)
		{
			this.fillClrLst.release();
			this.fillClrLst = null;
		}
		if (this.linClrLst != null)
		{
			this.linClrLst.release();
			this.linClrLst = null;
		}
		if (this.txEffectClrLst != null)
		{
			this.txEffectClrLst.release();
			this.txEffectClrLst = null;
		}
		if (this.txFillClrLst != null)
		{
			this.txFillClrLst.release();
			this.txFillClrLst = null;
		}
		if (this.txLinClrLst != null)
		{
			this.txLinClrLst.release();
			this.txLinClrLst = null;
		}
	}
	
	/**
	 * The constructor is private, so records are built only here, with ctx passed straight to
	 * readSeries.
	 */
	public static ColorStyleDef parse(
			XmlNode node,
			ValueHolder2 ctx)
	{
		ColorStyleDef rtn =
			new ColorStyleDef(node);
		rtn.readSeries(ctx);
		return rtn;
	}
	@Override
	public final boolean readValue(TextValue attr, ValueHolder2 ctx)
	{
		boolean assigned = true;
		if (attr.equalsString("name"))
		{
			this.name = attr.getText(true);
		}
		else
		{
			assigned = super.readValue(attr, ctx);
		}
		return assigned;
	}
	@Override
	public final boolean readCategory(XmlNode node,
		ValueHolder2 ctx)
	{
		// A repeated child element overwrites its field, so only the last occurrence is kept.
		// Three of the factories are create methods and four are parse methods, and all but
		// ExtensionList receive ctx.
		boolean assigned = true;
		if (((ShapeProps)node).equalsString("dgm:effectClrLst"))
		{
			this.effectClrLst = SampleDataNode.parse(node, ctx);
		}
		else if (((ShapeProps)node).equalsString("dgm:extLst"))
		{
			this.extLst = ExtensionList.parse(node);
		}
		else if (((ShapeProps)node).equalsString("dgm:fillClrLst"))
		{
			this.fillClrLst = PresentationNode.parse(node, ctx);
		}
		else if (((ShapeProps)node).equalsString("dgm:linClrLst"))
		{
			this.linClrLst = Otherwise.parse(node, ctx);
		}
		else if (((ShapeProps)node).equalsString("dgm:txEffectClrLst"))
		{
			this.txEffectClrLst = GlowEffect1.create(node, ctx);
		}
		else if (((ShapeProps)node).equalsString("dgm:txFillClrLst"))
		{
			this.txFillClrLst = GlowEffect2.create(node, ctx);
		}
		else if (((ShapeProps)node).equalsString("dgm:txLinClrLst"))
		{
			this.txLinClrLst = SoftEdgeEffect.create(node, ctx);
		}
		else
		{
			assigned =
				super.readCategory(
					node, ctx);
		}
		return assigned;
	}
}
