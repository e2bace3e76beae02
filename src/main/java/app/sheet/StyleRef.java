/*
 * Keeps the four "a:"-prefixed reference children of a style element as SeriesDataHolder wrappers
 * around their nodes, without parsing their contents. parse runs the inherited readSeries with
 * ctx. Only readCategory is overridden, so attributes and any other child go to PassthroughRecord.
 */
package app.sheet;

final class StyleRef extends PassthroughRecord
{
	private SeriesDataHolder effectRef;
	private SeriesDataHolder fillRef;
	private SeriesDataHolder fontRef;
	private SeriesDataHolder lnRef;
	private StyleRef(XmlNode node)
	{
		super(node);
		this.effectRef = null;
		this.fillRef = null;
		this.fontRef = null;
		this.lnRef = null;
	}
	/**
	 * Frees each set holder and nulls it.
	 */
	@Override
	public final void releaseFields()
	{
		if (this.effectRef != null)
		{
			this.effectRef.release();
			this.effectRef = null;
		}
		if (this.fillRef != null)
		{
			this.fillRef.release();
			this.fillRef = null;
		}
		if (this.fontRef != null)
		{
			this.fontRef.release();
			this.fontRef = null;
		}
		if (this.lnRef != null)
		{
			this.lnRef.release();
			this.lnRef = null;
		}
	}
	public static StyleRef parse(XmlNode node, ValueHolder2 ctx)
	{
		StyleRef rtn = new StyleRef(node);
		rtn.readSeries(ctx);
		return rtn;
	}
	@Override
	public final boolean readCategory(XmlNode node, ValueHolder2 ctx)
	{
		// True when one of the four names matched. A second child with the same name replaces the
		// first holder.
		boolean assigned = true;
		if (((ShapeProps)node).equalsString("a:effectRef"))
		{
			this.effectRef = new SeriesDataHolder(node);
		}
		else if (((ShapeProps)node).equalsString("a:fillRef"))
		{
			this.fillRef = new SeriesDataHolder(node);
		}
		else if (((ShapeProps)node).equalsString("a:fontRef"))
		{
			this.fontRef = new SeriesDataHolder(node);
		}
		else if (((ShapeProps)node).equalsString("a:lnRef"))
		{
			this.lnRef = new SeriesDataHolder(node);
		}
		else
		{
			assigned =
				super.readCategory(node, ctx);
		}
		return assigned;
	}
}
