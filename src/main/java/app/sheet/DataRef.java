/*
 * Holds a "useDef" attribute and at most one "dgm:dataModel" child. parse runs the inherited
 * readSeries with ctx, the overrides claim those two names, and every other name falls through to
 * PassthroughRecord.
 */
package app.sheet;

final class DataRef extends PassthroughRecord
{
	private TextBuffer3 useDef;
	private DataModel dataModel;
	private DataRef(
		XmlNode node)
	{
		super(node);
		this.useDef = null;
		this.dataModel = null;
	}
	/**
	 * Frees useDef before dataModel and nulls both, so the record ends as the constructor left it.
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
	public static DataRef parse(XmlNode node, ValueHolder2 ctx)
	{
		DataRef rtn = new DataRef(node);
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
			// DataModel.parse receives null as its first argument, then the child node and ctx. A
			// second "dgm:dataModel" child replaces the first.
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
