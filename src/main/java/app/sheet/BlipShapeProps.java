/*
 * Reads one diagram element's attributes and child elements into typed fields, and later frees
 * them. parse wraps the XML node and hands ctx to the inherited readSeries. The readValue and
 * readCategory overrides claim the attribute and child names this class knows and pass every other
 * name up to PassthroughRecord. Each field stays null until its name is seen, and releaseFields
 * returns the record to that all-null state.
 */
package app.sheet;

final class BlipShapeProps extends PassthroughRecord
{
	/**
	 * Holds the text of the "r:blip" attribute; the six TextBuffer3 fields below each hold the
	 * attribute whose name matches the field.
	 */
	private TextBuffer3 blip;
	private TextBuffer3 blipPhldr;
	private TextBuffer3 hideGeom;
	private TextBuffer3 lkTxEntry;
	private TextBuffer3 rot;
	private TextBuffer3 type;
	private TextBuffer3 zOrderOff;
	private DgmAdjusts adjLst;
	private ExtensionList extLst;
	private BlipShapeProps(
		XmlNode node)
	{
		super(node);
		this.blip = null;
		this.blipPhldr = null;
		this.hideGeom = null;
		this.lkTxEntry = null;
		this.rot = null;
		this.type = null;
		this.zOrderOff = null;
		this.adjLst = null;
		this.extLst = null;
	}
	/**
	 * Releases each field that was set and then nulls it, so a second call finds nothing left to
	 * release.
	 */
	@Override
	public final void releaseFields()
	{
		if (this.blip != null)
		{
			this.blip.release();
			this.blip = null;
		}
		if (this.blipPhldr != null)
		{
			this.blipPhldr.release();
			this.blipPhldr = null;
		}
		if (this.hideGeom != null)
		{
			this.hideGeom.release();
			this.hideGeom = null;
		}
		if (this.lkTxEntry != null)
		{
			this.lkTxEntry.release();
			this.lkTxEntry = null;
		}
		if (this.rot != null)
		{
			this.rot.release();
			this.rot = null;
		}
		if (this.type != null)
		{
			this.type.release();
			this.type = null;
		}
		if (this.zOrderOff != null)
		{
			this.zOrderOff.release();
			this.zOrderOff = null;
		}
		if (this.adjLst != null)
		{
			this.adjLst.release();
			this.adjLst = null;
		}
		if (this.extLst != null)
		{
			this.extLst.release();
			this.extLst = null;
		}
	}
	/**
	 * The constructor is private, so this is the only way to obtain a record, and it comes back
	 * already filled from the node.
	 */
	public static BlipShapeProps parse(
		XmlNode node,
		ValueHolder2 ctx)
	{
		BlipShapeProps rtn =
			new BlipShapeProps(node);
		rtn.readSeries(ctx);
		return rtn;
	}
	@Override
	public final boolean readValue(TextValue attr, ValueHolder2 ctx)
	{
		// True means this class claimed the attribute; otherwise the result is whatever the
		// superclass returns.
		boolean assigned = true;
		// The "r:blip" name includes its prefix, and that is what fills blip. A repeated attribute
		// replaces the text stored earlier.
		if (attr.equalsString("xmlns:r"))
		{
			// namespace declaration: accepted, not stored
		}
		else if (attr.equalsString("r:blip"))
		{
			this.blip = attr.getText(true);
		}
		else if (attr.equalsString("blipPhldr"))
		{
			this.blipPhldr = attr.getText(true);
		}
		else if (attr.equalsString("hideGeom"))
		{
			this.hideGeom = attr.getText(true);
		}
		else if (attr.equalsString("lkTxEntry"))
		{
			this.lkTxEntry = attr.getText(true);
		}
		else if (attr.equalsString("rot"))
		{
			this.rot = attr.getText(true);
		}
		else if (attr.equalsString("type"))
		{
			this.type = attr.getText(true);
		}
		else if (attr.equalsString("zOrderOff"))
		{
			this.zOrderOff = attr.getText(true);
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
		boolean assigned = true;
		// The node is cast to ShapeProps only to compare its element name. DgmAdjusts receives
		// ctx, while ExtensionList.parse takes the node alone.
		if (((ShapeProps)node).equalsString("dgm:adjLst"))
		{
			this.adjLst = DgmAdjusts.parse(node, ctx);
		}
		else if (((ShapeProps)node).equalsString("dgm:extLst"))
		{
			this.extLst = ExtensionList.parse(node);
		}
		else
		{
			assigned = super.readCategory(node, ctx);
		}
		return assigned;
	}
}
