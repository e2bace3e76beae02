/*
 * Geometry data for a shape that belongs to a ShapeGroup2: path width and height, fill and stroke
 * switches, a path geometry, and four ShapeStyle objects (avLst, gdLst, ahLst, cxnLst) that are
 * created on first request. refresh and getShapeNode both work through the owning group. The owner
 * is neither retained nor released by this class.
 */
package app.sheet;

public final class ShapeGeometry extends RefCountedObject {

	private ShapeGroup2 owner = null;

	public int pathWidth = 0;

	public boolean fillEnabled = false;

	public int pathHeight = 0;

	public boolean strokeEnabled = false;

	public RoundRectShape pathGeometry = null;

	private ShapeStyle avLst = null;

	private ShapeStyle gdLst = null;

	private ShapeStyle ahLst = null;

	private ShapeStyle cxnLst = null;

	public ShapeGeometry(ShapeGroup2 owner)
	{
		// The owner is stored as a plain link, with no retain and no release in dispose.
		this.owner = owner;

		this.pathWidth = 0;

		this.fillEnabled = false;

		this.pathHeight = 0;

		this.strokeEnabled = false;

		this.pathGeometry = null;

		this.avLst = null;

		this.gdLst = null;

		this.ahLst = null;

		this.cxnLst = null;
	}

	@Override
	public final void dispose()
	{
		if(this.pathGeometry != null) {
			(this.pathGeometry).release();

			this.pathGeometry = null;
		}

		if(this.avLst != null) {
			(this.avLst).release();

			this.avLst = null;
		}

		if(this.gdLst != null) {
			(this.gdLst).release();

			this.gdLst = null;
		}

		if(this.ahLst != null) {
			(this.ahLst).release();

			this.ahLst = null;
		}

		if(this.cxnLst != null) {
			(this.cxnLst).release();

			this.cxnLst = null;
		}
	}

	public final ShapeStyle getAvList()
	{
		ShapeStyle __return = null;

		// Each style is built from the current pathGeometry on first request. One requested before
		// createRectPath receives null, and later changes to pathGeometry do not reach a style
		// that already exists.
		if(this.avLst == null) {
			this.avLst = new ShapeStyle(this.pathGeometry);
		}

		__return = this.avLst;

		return __return;
	}

	public final ShapeStyle getGdList()
	{
		ShapeStyle __return = null;

		if(this.gdLst == null) {
			this.gdLst = new ShapeStyle(this.pathGeometry);
		}

		__return = this.gdLst;

		return __return;
	}

	public final ShapeStyle getAhList()
	{
		ShapeStyle __return = null;

		if(this.ahLst == null) {
			this.ahLst = new ShapeStyle(this.pathGeometry);
		}

		__return = this.ahLst;

		return __return;
	}

	public final ShapeStyle getCxnList()
	{
		ShapeStyle __return = null;

		if(this.cxnLst == null) {
			this.cxnLst = new ShapeStyle(this.pathGeometry);
		}

		__return = this.cxnLst;

		return __return;
	}

	/**
	 * Creates a RoundRectShape named "rect" with this geometry as its parent and makes it the
	 * current path geometry.
	 */
	public final RoundRectShape createRectPath()
	{
		RoundRectShape __return = null;

		TextBuffer3 name = new TextBuffer3("rect");

		RoundRectShape rect = new RoundRectShape(this, name);

		this.pathGeometry = rect;

		__return = rect;

		return __return;
	}

	/**
	 * Propagates an update through the owning group's source.
	 */
	public final void refresh()
	{
		(this.owner).source.propagateUpdate();
	}

	public final RefCountedObject getShapeNode()
	{
		RefCountedObject __return = null;

		// Returns the root reported by the owning group.
		RefCountedObject root = (this.owner).getRoot();

		__return = root;

		return __return;
	}
}
