/*
 * Holds the four recognised "a:"-prefixed children of a 3D scene element. backdrop, camera and
 * lightRig are kept as SeriesDataHolder wrappers around the raw node without further parsing,
 * while extLst goes through ExtensionList3.create with ctx. There is no readValue override, so
 * every attribute is handled by PassthroughRecord.
 */
package app.sheet;

final class Scene3DDef extends PassthroughRecord 
{
	private SeriesDataHolder backdrop;
	private SeriesDataHolder camera;
	private ExtensionList3 extLst;
	private SeriesDataHolder lightRig;
	private Scene3DDef(XmlNode node)
	{
		super(node);
		this.backdrop = null;
		this.camera = null;
		this.extLst = null;
		this.lightRig = null;
	}
	@Override
	public final void releaseFields()
	{
		if (this.backdrop != null)
		{
			this.backdrop.release();
			this.backdrop = null;
		}
		if (this.camera != null)
		{
			this.camera.release();
			this.camera = null;
		}
		if (this.extLst != null)
		{
			this.extLst.release();
			this.extLst = null;
		}
		if (this.lightRig != null)
		{
			this.lightRig.release();
			this.lightRig = null;
		}
	}
	public static Scene3DDef parse(XmlNode node, ValueHolder2 ctx)
	{
		Scene3DDef rtn = new Scene3DDef(node);
		rtn.readSeries(ctx);
		return rtn;
	}
	@Override
	public final boolean readCategory(XmlNode node, ValueHolder2 ctx)
	{
		// True when one of the four names matched; otherwise the superclass decides. A repeated
		// child replaces the earlier holder.
		boolean visited = true;
		if (((ShapeProps)node).equalsString("a:backdrop"))
		{
			this.backdrop = new SeriesDataHolder(node);
		}
		else if (((ShapeProps)node).equalsString("a:camera"))
		{
			this.camera = new SeriesDataHolder(node);
		}
		else if (((ShapeProps)node).equalsString("a:extLst"))
		{
			this.extLst = ExtensionList3.create(node, ctx);
		}
		else if (((ShapeProps)node).equalsString("a:lightRig"))
		{
			this.lightRig = new SeriesDataHolder(node);
		}
		else
		{
			visited = super.readCategory(node, ctx);
		}
		return visited;
	}
}
