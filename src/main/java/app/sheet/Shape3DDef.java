/*
 * Reads a 3D shape element: four attributes go into TextBuffer3 fields and five "a:"-prefixed
 * children go into their own fields, with unknown names passed to PassthroughRecord. parse runs
 * readSeries with ctx, which reaches both overrides. Four of the children are wrapped unparsed in
 * SeriesDataHolder; only extLst is built by a factory that receives ctx.
 */
package app.sheet;

final class Shape3DDef extends PassthroughRecord
{
	/**
	 * Attribute texts, each null while its attribute has not been seen.
	 */
	private TextBuffer3 contourW;
	private TextBuffer3 extrusionH;
	private TextBuffer3 prstMaterial;
	private TextBuffer3 z;
	private SeriesDataHolder bevelB;
	private SeriesDataHolder bevelT;
	private SeriesDataHolder contourClr;
	private ExtensionList3 extLst;
	private SeriesDataHolder extrusionClr;
	private Shape3DDef(XmlNode node)
	{
		super(node);
		this.contourW = null;
		this.extrusionH = null;
		this.prstMaterial = null;
		this.z = null;
		this.bevelB = null;
		this.bevelT = null;
		this.contourClr = null;
		this.extLst = null;
		this.extrusionClr = null;
	}
	/**
	 * Releases the attribute fields first, then the child fields, nulling each one so the record
	 * ends where the constructor left it.
	 */
	@Override
	public final void releaseFields()
	{
		if (this.contourW != null)
		{
			this.contourW.release();
			this.contourW = null;
		}
		if (this.extrusionH != null)
		{
			this.extrusionH.release();
			this.extrusionH = null;
		}
		if (this.prstMaterial != null)
		{
			this.prstMaterial.release();
			this.prstMaterial = null;
		}
		if (this.z != null)
		{
			this.z.release();
			this.z = null;
		}
		if (this.bevelB != null)
		{
			this.bevelB.release();
			this.bevelB = null;
		}
		if (this.bevelT != null)
		{
			this.bevelT.release();
			this.bevelT = null;
		}
		if (this.contourClr != null)
		{
			this.contourClr.release();
			this.contourClr = null;
		}
		if (this.extLst != null)
		{
			this.extLst.release();
			this.extLst = null;
		}
		if (this.extrusionClr != null)
		{
			this.extrusionClr.release();
			this.extrusionClr = null;
		}
	}
	public static Shape3DDef parse(
		XmlNode node,
		ValueHolder2 ctx)
	{
		Shape3DDef rtn =
			new Shape3DDef(node);
		rtn.readSeries(ctx);
		return rtn;
	}
	@Override
	public final boolean readValue(TextValue attr, ValueHolder2 ctx)
	{
		// Returns true for the four names claimed here. A repeated attribute keeps only its last
		// text.
		boolean assigned = true;
		if (attr.equalsString("contourW"))
		{
			this.contourW = attr.getText(true);
		}
		else if (attr.equalsString("extrusionH"))
		{
			this.extrusionH = attr.getText(true);
		}
		else if (attr.equalsString("prstMaterial"))
		{
			this.prstMaterial = attr.getText(true);
		}
		else if (attr.equalsString("z"))
		{
			this.z = attr.getText(true);
		}
		else
		{
			assigned = super.readValue(attr, ctx);
		}
		return assigned;
	}
	@Override
	public final boolean readCategory(XmlNode node, ValueHolder2 ctx)
	{
		// Children are compared by their prefixed "a:" names. The three non-extLst holders and
		// extrusionClr simply wrap the node, so their contents are read later, if at all, by
		// whoever uses the holder.
		boolean assigned = true;
		if (((ShapeProps)node).equalsString("a:bevelB"))
		{
			this.bevelB = new SeriesDataHolder(node);
		}
		else if (((ShapeProps)node).equalsString("a:bevelT"))
		{
			this.bevelT = new SeriesDataHolder(node);
		}
		else if (((ShapeProps)node).equalsString("a:contourClr"))
		{
			this.contourClr = new SeriesDataHolder(node);
		}
		else if (((ShapeProps)node).equalsString("a:extLst"))
		{
			this.extLst = ExtensionList3.create(node, ctx);
		}
		else if (((ShapeProps)node).equalsString("a:extrusionClr"))
		{
			this.extrusionClr = new SeriesDataHolder(node);
		}
		else
		{
			assigned = super.readCategory(node, ctx);
		}
		return assigned;
	}
}
