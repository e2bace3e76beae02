/*
 * Holds a "useDef" attribute and one "dgm:dataModel" child. parse feeds the node through
 * readSeries with ctx, and the two overrides below claim those names while everything else falls
 * back to PassthroughRecord.
 */
package app.sheet;

final class LayoutDataRef extends PassthroughRecord
{
	private TextBuffer3 useDef;
	private DataModel dataModel;
	private LayoutDataRef(
		XmlNode node)
	{
		super(node);
		this.useDef = null;
		this.dataModel = null;
	}
	/**
	 * Releases useDef and then dataModel, nulling each so a repeat call does nothing more.
	 */
	@Override
	public final void releaseFields()
	{
		if (this.useDef != null)
		{
			this.useDef.release();
			this.useDef = null;
		}
		if (this.dataModel != null)
		{
			this.dataModel.release();
			this.dataModel = null;
		}
	}
	public static LayoutDataRef parse(XmlNode node, ValueHolder2 ctx)
	{
		LayoutDataRef rtn = new LayoutDataRef(node);
		rtn.readSeries(ctx);
		return rtn;
	}
	@Override
	public final boolean readValue(TextValue attr, ValueHolder2 ctx)
	{
		boolean assigned = true;
		if (attr.equalsString("useDef"))
		{
			this.useDef = attr.getText(true);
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
		if (((ShapeProps)node).equalsString("dgm:dataModel"))
		{
			// The first argument to DataModel.parse is null here. A later "dgm:dataModel" child
			// overwrites the earlier result.
			this.dataModel =
				DataModel.parse(null, node, ctx);
		}
		else
		{
			assigned = super.readCategory(node, ctx);
		}
		return assigned;
	}
}
