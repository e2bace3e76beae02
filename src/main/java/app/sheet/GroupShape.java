/*
 * Models a group of drawing shapes whose children are placed in their own coordinate range
 * (startPoint to endPoint) and scaled onto the group's box, which runs from the offset to the far
 * corner held in geometry. The add methods build children, and addChild appends them and resets
 * the cached scale. invalidateCache spreads that reset to every descendant, and getScaleX and
 * getScaleY recompute the scale lazily. computeSize combines this scale with the scales of the
 * enclosing groups. getRecordSize, readFrom and checkCompatible share one binary layout: the base
 * record, a child count, then each child's type code and record, then the auto-size flag.
 */
package app.sheet;

public final class GroupShape extends ConnectorShape
{
	/**
	 * Owned list of child shapes; dispose detaches and releases it, and the add and remove methods
	 * edit it in place.
	 */
	public ObjectList children = null;
	/**
	 * The group's own flag; isAutoSize can override it from the parent, so read it through that
	 * method when scaling.
	 */
	public boolean autoSize = false;
	// coordinate range of the children, mapped onto the group's own bounds
	public Offset startPoint = null;
	public Offset endPoint = null;
	// cached ratio of the group's size to the children's coordinate range
	private boolean scaleValid = false;
	private double scaleX = 0;
	private double scaleY = 0;

	public GroupShape(RefCountedObject parent, boolean autoSize)
	{
		// Children, points and the scale cache all start empty, so the first getScaleX call
		// computes the scale from zeroed points and falls back to 1.
		super(parent);
		children = CurrencySymbols.newEmptyList();
		this.autoSize = autoSize;
		startPoint = new Offset();
		endPoint = new Offset();
		scaleValid = false;
		scaleX = 0;
		scaleY = 0;
	}

	@Override
	public final void dispose()
	{
		// Children are detached while the list still exists; the list itself is released only
		// after this loop.
		int count = CurrencySymbols.sizeOrZero((NodeArray) this.children);

		for (int i = 0; i < count; i++)
		{
			ShapeNode3 shape;

			// A child that already points at the group's parent is detached from that parent, and
			// any other child from this group.
			if ((shape = (ShapeNode3) CurrencySymbols.getItemAt(this.children, i)).parent == this.parent)
				shape.detachChild(this.parent);
			else
				shape.detachChild((RefCountedObject) this);
		}

		if (this.children != null)
		{
			this.children.release();
			this.children = null;
		}
		if (startPoint != null)
		{
			startPoint.release();
			startPoint = null;
		}
		if (endPoint != null)
		{
			endPoint.release();
			endPoint = null;
		}
	}

	@Override
	public final void applyChanges(ConnectorShape source, int mode)
	{
		// Children of the source are appended to the current list, which is not cleared first.
		super.applyChanges(source, mode);
		if (source instanceof GroupShape)
		{
			GroupShape group = (GroupShape) source;
			int count = CurrencySymbols.sizeOrZero((NodeArray) group.children);

			for (int i = 0; i < count; ++i)
			{
				ShapeNode3 child;
				// Connector children are rebuilt from their type code (and, for paths, the owner
				// text) and then copied with mode -1; other nodes are wrapped in a new node with
				// no parent.
				if ((child = (ShapeNode3) CurrencySymbols.getItemAt(group.children, i)) instanceof ConnectorShape)
				{
					ConnectorShape shape = (ConnectorShape) child;
					TextBuffer3 shapeType = null;
					if (shape instanceof PathShape)
					{
						PathShape path = (PathShape) shape;
						shapeType = path.owner;
					}
					ConnectorShape c2;
					(c2 = (ConnectorShape) ShapeNode3.createShape(ShapeNode3.getShapeType(shape), shapeType, this)).applyChanges(shape, -1);
					this.addChild(c2);
				}
				else
				{
					this.addChild(child.wrapInNewNode((RefCountedObject) null));
				}
			}
		}
	}

	@Override
	public final void applySize(double cx, double cy)
	{
		Offset g;
		(g = this.geometryOrCreate()).setOffset(cx, cy);
	}

	@Override
	public final void setFlipHorizontalRaw(boolean newValue)
	{
		// Forwards only a real change, so repeated calls with the same value do nothing.
		if (this.flipHorizontal != newValue)
			super.setFlipHorizontalRaw(newValue);
	}

	@Override
	public final void setFlipVerticalRaw(boolean newValue)
	{
		if (this.flipVertical != newValue)
			super.setFlipVerticalRaw(newValue);
	}

	public final void setStartPoint(double lx, double ly)
	{
		// The scale depends on this point, so the cache must be reset after every change.
		this.startPoint.setOffset(lx, ly);
		this.invalidateCache();
	}

	public final void setEndPoint(double lx, double ly)
	{
		this.endPoint.setOffset(lx, ly);
		this.invalidateCache();
	}

	/**
	 * Takes the group's frame from the group record that parentGroup points at: its flips, the
	 * coordinate range of its children (the FSPGR rectangle) and, for a group inside another
	 * group, its own box (the child anchor; the geometry holds its far corner). Coordinates are in
	 * EMUs, 914400 per inch. An auto-size group keeps the box that its children give it.
	 */
	public final void finish()
	{
		ShapeContainer record = this.parentGroup;
		if (record == null)
			return;
		if (record.shapeData != null)
		{
			// Flags 64 and 128 of the shape record feed the horizontal and vertical flip.
			setFlipHorizontalRaw(record.shapeData.flag64);
			setFlipVerticalRaw(record.shapeData.flag128);
		}
		if (record.groupData != null)
		{
			setStartPoint(record.groupData.x1 / 914400.0, record.groupData.y1 / 914400.0);
			setEndPoint(record.groupData.x2 / 914400.0, record.groupData.y2 / 914400.0);
		}
		InsetRecord anchor;
		// The anchor is applied only when the group is not auto-size by its own flag.
		if ((anchor = record.childAnchor) != null && !this.autoSize)
		{
			setOffset(anchor.left / 914400.0, anchor.top / 914400.0);
			setSize(anchor.right / 914400.0, anchor.bottom / 914400.0);
		}
	}

	/**
	 * Moves the box to (lx, ly) and shifts the far corner by the same delta, so the size is kept.
	 * For example, offset (1,1) with corner (3,2) moved to (2,4) gives corner (4,5), still 2 by 1.
	 */
	public final void setPoints(double lx, double ly)
	{
		Offset offset = this.ensureOffset();
		Offset extent = this.geometryOrCreate();
		double oldX = offset.offsetX;
		double oldY = offset.offsetY;
		double extentX = extent.offsetX;
		double extentY = extent.offsetY;
		double dx = lx - oldX;
		double dy = ly - oldY;
		offset.setOffset(lx, ly);
		extent.setOffset(extentX + dx, extentY + dy);
		this.invalidateCache();
	}

	@Override
	public final void computeOffset(DoubleHolder lx, DoubleHolder ly)
	{
		DoubleHolder minX = new DoubleHolder(0.0);
		DoubleHolder minY = new DoubleHolder(0.0);
		DoubleHolder maxX = new DoubleHolder(0.0);
		DoubleHolder maxY = new DoubleHolder(0.0);
		BoolFlag first = new BoolFlag(true);
		int count = CurrencySymbols.sizeOrZero((NodeArray) this.children);

		for (int i = 0; i < count; i++)
		{
			ShapeNode3 shape = (ShapeNode3) CurrencySymbols.getItemAt(this.children, i);
			Bits.accumulateBounds(first, shape.getCachedOffsetX(), shape.getCachedOffsetY(), shape, minX, minY, maxX, maxY);
		}

		if (lx != null)
			lx.value = maxX.value - minX.value;
		if (ly != null)
			ly.value = maxY.value - minY.value;
	}

	/**
	 * Size is the span of the children, in this group's own coordinates scaled to its box (as each
	 * child's size is), multiplied by the scale of each enclosing group that is not auto-size.
	 * With no children both results are 0.
	 */
	@Override
	public final void computeSize(DoubleHolder cx, DoubleHolder cy, boolean onlyParents)
	{
		double left = 0.0, top = 0.0, right = 0.0, bottom = 0.0;
		int childCount = CurrencySymbols.sizeOrZero((NodeArray) this.children);

		for (int i = 0; i < childCount; i++)
		{
			ShapeNode3 child = (ShapeNode3) CurrencySymbols.getItemAt(this.children, i);
			DoubleHolder childW = new DoubleHolder(0.0);
			DoubleHolder childH = new DoubleHolder(0.0);
			child.fillSize(childW, childH);
			// The child offset is scaled by this group's own scale, and a child with no offset
			// counts as 0. For example, children at x 0 and 4, each 2 wide, with scale 0.5 give x
			// 0 and 2, right edges 2 and 4, and width 4.
			double x = child.offset != null ? child.offset.offsetX * this.getScaleX() : 0.0;
			double y = child.offset != null ? child.offset.offsetY * this.getScaleY() : 0.0;
			left = i == 0 ? x : Math.min(left, x);
			top = i == 0 ? y : Math.min(top, y);
			right = i == 0 ? x + childW.value : Math.max(right, x + childW.value);
			bottom = i == 0 ? y + childH.value : Math.max(bottom, y + childH.value);
		}

		double width = right - left;
		double height = bottom - top;
		GroupShape current = this;

		// apply the scaling of the enclosing groups
		for (RefCountedObject parentObj = this.parent; parentObj != null && parentObj instanceof GroupShape; parentObj = current.parent)
		{
			GroupShape parentGroup;
			if (!(parentGroup = (GroupShape) parentObj).isAutoSize())
			{
				double scaleX = parentGroup.getScaleX();
				double scaleY = parentGroup.getScaleY();
				// When the shape swaps its axes, the parent's Y scale applies to width and its X
				// scale to height.
				if (Bits.swapsAxes(this))
				{
					width *= scaleY;
					height *= scaleX;
				}
				else
				{
					width *= scaleX;
					height *= scaleY;
				}
			}
			if (onlyParents)
				break;

			current = parentGroup;
		}

		if (cx != null && cx != null)
			cx.value = width;
		if (cy != null && cy != null)
			cy.value = height;
	}

	public final ShapeNode3 getChild(int index)
	{
		ShapeNode3 child;
		return child = (ShapeNode3) CurrencySymbols.itemAt((NodeArray) this.children, index);
	}

	private int indexOfChild(ShapeNode3 node)
	{
		return CurrencySymbols.indexOfElement(this.children, node);
	}

	/**
	 * Returns the index within whichever group directly holds node, not a path. Direct children
	 * are checked first, then nested groups depth first in list order, and the first hit wins. The
	 * result is -1 when node is not found.
	 */
	public final int indexOfDeep(ShapeNode3 node)
	{
		int index;
		if ((index = indexOfChild(node)) == -1)
		{
			int count = CurrencySymbols.sizeOrZero((NodeArray) this.children);
			ShapeNode3 child;
			for (int i = 0; i < count; i++)
				if (!((child = (ShapeNode3) CurrencySymbols.getItemAt(this.children, i)) instanceof GroupShape) || (index = ((GroupShape) child).indexOfDeep(node)) == -1)
					continue;
				else
					break;
		}
		return index;
	}

	public final void addChild(ShapeNode3 node)
	{
		// The reset of the cache reaches every existing child through invalidateCache.
		CurrencySymbols.addItem(this.children, node, false);
		this.invalidateCache();
	}

	/**
	 * A group that is the only child of its parent group takes on the parent's effective flag.
	 * This repeats up the chain, so a lone child of a lone child of an auto-size group is treated
	 * as auto-size.
	 */
	public final boolean isAutoSize()
	{
		boolean value = this.autoSize;

		if (this.parent instanceof GroupShape && CurrencySymbols.sizeOf((NodeArray) ((GroupShape) this.parent).children) == 1)
			value = ((GroupShape) this.parent).isAutoSize();

		return value;
	}

	@Override
	public final void applyBounds(double x, double y, double lx, double ly)
	{
		// Falls back to the general bounds update when trySetBounds declines.
		if (!Bits.trySetBounds((ShapeNode3) this, x, y, lx, ly))
			Bits.setBoundsDirect(this, x, y, lx, ly);
	}

	public final ConnectorShape2 addShape(ConnectorType type, double startX, double startY, double endX, double endY)
	{
		ConnectorShape2 child;
		(child = new ConnectorShape2(this, type)).setBoundsWithoutUpdate(startX, startY, endX, endY);
		this.addChild((ShapeNode3) child);
		return child;
	}

	public final RoundRectShape addShapeOfType(TextBuffer3 shapeType, double startX, double startY, double endX, double endY)
	{
		RoundRectShape child;
		(child = new RoundRectShape(this, shapeType)).setBoundsWithoutUpdate(startX, startY, endX, endY);
		this.addChild((ShapeNode3) child);
		return child;
	}

	private TriangleShape addTriangleWithApex(TextBuffer3 shapeType, double startX, double startY, double endX, double endY, double apex)
	{
		TriangleShape child;
		(child = new TriangleShape(this, shapeType)).setBoundsWithoutUpdate(startX, startY, endX, endY);
		child.setApexRatio(apex);
		this.addChild((ShapeNode3) child);
		return child;
	}

	public final TriangleShape addTriangle(double startX, double startY, double endX, double endY, boolean rightAngle)
	{
		// Corners are normalised so that min is not above max. For example, start (5,1) and end
		// (2,3) give (2,1) to (5,3).
		double minX = MathUtils.minDouble(startX, endX);
		double minY = MathUtils.minDouble(startY, endY);
		double maxX = MathUtils.maxDouble(startX, endX);
		double maxY = MathUtils.maxDouble(startY, endY);

		double apex;
		// A right-angle triangle puts its apex at 0 and any other triangle at the full width (3 in
		// the example above). Both cases use the rtTriangle preset.
		if (rightAngle)
			apex = 0.0;
		else
			apex = maxX - minX;
		TextBuffer3 shapeType = new TextBuffer3("rtTriangle");

		return this.addTriangleWithApex(shapeType, minX, minY, maxX, maxY, apex);
	}

	public final TriangleShape addTriangleOfType(TextBuffer3 shapeType, double startX, double startY, double endX, double endY)
	{
		double minX = MathUtils.minDouble(startX, endX);
		double minY = MathUtils.minDouble(startY, endY);
		double maxX = MathUtils.maxDouble(startX, endX);
		double maxY = MathUtils.maxDouble(startY, endY);
		// The apex sits at half the normalised width, so a width of 3 gives 1.5.
		double apex = (maxX - minX) / 2.0;
		return this.addTriangleWithApex(shapeType, minX, minY, maxX, maxY, apex);
	}

	public final EllipseShape addEllipse(double startX, double startY, double endX, double endY)
	{
		EllipseShape shape;
		TextBuffer3 shapeType = new TextBuffer3("ellipse");
		(shape = new EllipseShape(this, shapeType)).setBoundsWithoutUpdate(startX, startY, endX, endY);
		this.addChild((ShapeNode3) shape);
		return shape;
	}

	public final PolygonShape addPolygon(TextBuffer3 shapeType, double startX, double startY, double endX, double endY, int sides)
	{
		PolygonShape shape;
		(shape = new PolygonShape(this, sides, shapeType)).setBoundsWithoutUpdate(startX, startY, endX, endY);
		this.addChild((ShapeNode3) shape);
		return shape;
	}

	public final PictureShape addRectangle(double x, double y, double width, double height)
	{
		PictureShape shape;
		TextBuffer3 shapeName = new TextBuffer3("rect");
		(shape = new PictureShape(this, shapeName)).setBoundsWithoutUpdate(x, y, x + width, y + height);
		this.addChild((ShapeNode3) shape);
		return shape;
	}

	public final PathShape addPath(double x, double y, double width, double height, TextBuffer3 pathName)
	{
		PathShape shape;
		(shape = new PathShape(this, pathName)).setBoundsWithoutUpdate(x, y, x + width, y + height);
		this.addChild((ShapeNode3) shape);
		return shape;
	}

	public final CalloutShape addCallout(double x, double y, double width, double height, TextBuffer3 pathName)
	{
		CalloutShape shape;
		(shape = new CalloutShape(this, pathName)).setBoundsWithoutUpdate(x, y, x + width, y + height);
		this.addChild((ShapeNode3) shape);
		return shape;
	}

	public final GroupShape addGroup()
	{
		// A new nested group always starts without auto-size by its own flag.
		GroupShape child = new GroupShape((RefCountedObject) this, false);
		this.addChild(child);
		return child;
	}

	public final boolean removeChild(ShapeNode3 node)
	{
		boolean found = false;
		int count = CurrencySymbols.sizeOrZero((NodeArray) this.children);

		for (int i = 0; i < count; i++)
		{
			ShapeNode3 child;

			// A group child other than node is searched recursively; node itself, even when it is
			// a group, is removed from this list. Only the first match anywhere is removed, and
			// the cache is reset only on the group that held it.
			if ((child = (ShapeNode3) CurrencySymbols.getItemAt(this.children, i)) instanceof GroupShape && child != node)
			{
				GroupShape group = (GroupShape) child;

				if (group.removeChild(node))
				{
					found = true;
					break;
				}
			}
			else if (child == node)
			{
				CurrencySymbols.takeItem(this.children, i, true);
				this.invalidateCache();
				found = true;
				break;
			}
		}
		return found;
	}

	public final boolean moveChildTo(ShapeNode3 child, int newIndex)
	{
		boolean found = false;
		int count = CurrencySymbols.sizeOrZero((NodeArray) this.children);

		for (int i = 0; i < count; i++)
		{
			ShapeNode3 currentChild;

			// The match is tested before recursion, and newIndex is taken as a position in the
			// list of whichever group holds the child.
			if ((currentChild = (ShapeNode3) CurrencySymbols.getItemAt(this.children, i)) == child)
			{
				CurrencySymbols.moveItem(this.children, i, newIndex);
				found = true;
				break;
			}
			else if (currentChild instanceof GroupShape)
			{
				if (((GroupShape) currentChild).moveChildTo(child, newIndex))
				{
					found = true;
					break;
				}
			}
		}

		return found;
	}

	@Override
	public final int getRecordSize()
	{
		int size = super.getRecordSize();
		// The 4 bytes are the child count, the 2 bytes per child are its type code char, and the
		// final byte is the auto-size flag. These must stay in step with readFrom and
		// checkCompatible.
		size += 4;

		int count = CurrencySymbols.sizeOrZero((NodeArray) this.children);
		for (int i = 0; i < count; i++)
		{
			ShapeNode3 child = (ShapeNode3) CurrencySymbols.getItemAt(this.children, i);
			size += child.getRecordSize();
			size += 2;
		}
		size ++;
		return size;
	}

	@Override
	public final boolean readFrom(BinaryReader reader, LinkedSource context)
	{
		boolean res = super.readFrom(reader, context);

		// Reads the layout that checkCompatible writes. Each child is built from its type code and
		// preset geometry before its own record is read.
		int count = CurrencySymbols.readIntSecond(reader);

		for (int i = 0; i < count; i++)
		{
			ShapeType2 shapeId = ShapeType2.fromValue(CurrencySymbols.readCharValue(reader));
			TextBuffer3 shapeType = ChartPartConverter.presetGeometry(shapeId);
			ShapeNode3 child = ShapeNode3.createShape(shapeId, shapeType, this);
			res = res && child.readFrom(reader, context);
			this.addChild(child);
		}
		this.autoSize = CurrencySymbols.readBoolean(reader);
		return res;
	}

	@Override
	public final boolean checkCompatible(AlignedReader stream, LinkedSource context)
	{
		boolean res = true;
		// Writes the group record, despite the method's name: base data, child count, then each
		// child's type code and record, then the flag. The && chain skips later writes once one
		// fails.
		res = super.checkCompatible(stream, context) && CurrencySymbols.writeIntSecond(stream, CurrencySymbols.sizeOf((NodeArray) this.children));
		int count = CurrencySymbols.sizeOrZero((NodeArray) this.children);

		for (int i = 0; i < count; i++)
		{
			ShapeNode3 child;
			ShapeType2 shapeId = ShapeNode3.getShapeType(child = (ShapeNode3) CurrencySymbols.getItemAt(this.children, i));
			res = res && CurrencySymbols.writeCharValue(stream, (char) shapeId.code);
			res = res && child.checkCompatible(stream, context);
		}

		res = res && CurrencySymbols.writeBoolean(stream, this.autoSize);
		return res;
	}

	@Override
	public final ShapeNode3 createInstance()
	{
		// Only the parent and the flag are carried over; children are copied by copyPropertiesTo.
		return new GroupShape(this.parent, this.autoSize);
	}

	@Override
	public final void copyPropertiesTo(ShapeNode3 node)
	{
		GroupShape dest = (GroupShape) node;
		super.copyPropertiesTo(node);

		int count = CurrencySymbols.sizeOf((NodeArray) this.children);

		for (int i = 0; i < count; i++)
		{
			ShapeNode3 sourceChild = this.getChild(i);
			// Clones are made without a parent and appended straight to the list, so the
			// destination's cache is not reset here.
			ShapeNode3 newChild = sourceChild.wrapInNewNode((RefCountedObject) null);
			CurrencySymbols.addItem(dest.children, newChild, false);
		}
	}

	@Override
	public final void copyPropertiesToRaw(ShapeNode3 node)
	{
		GroupShape dest = (GroupShape) node;
		super.copyPropertiesToRaw(node);

		int count = CurrencySymbols.sizeOf((NodeArray) this.children);

		for (int i = 0; i < count; i++)
		{
			ShapeNode3 sourceChild;
			// Unlike copyPropertiesTo, each clone gets the destination as its parent and is made
			// without an update.
			ShapeNode3 newChild = (sourceChild = this.getChild(i)).wrapInNewNodeNoUpdate((RefCountedObject) dest);
			CurrencySymbols.addItem(dest.children, newChild, false);
		}
	}

	@Override
	public final void invalidateCache()
	{
		// Children are invalidated as well, because their placement depends on this group's scale.
		this.scaleValid = false;

		super.invalidateCache();

		int count = CurrencySymbols.sizeOrZero((NodeArray) this.children);

		for (int i = 0; i < count; i++)
		{
			ShapeNode3 child;
			(child = (ShapeNode3) CurrencySymbols.getItemAt(this.children, i)).invalidateCache();
		}
	}

	private void updateScale()
	{
		if (!this.scaleValid)
		{
			Offset startPoint = this.startPoint;
			Offset endPoint = this.endPoint;

			Offset offset = this.ensureOffset();
			// Box size is the far corner (geometry) minus the offset, and the scale is that size
			// divided by the child range. For example, a 2-inch box over a 4-inch range gives 0.5.
			// A range that is zero or negative falls back to 1.
			Offset startPointG = this.geometryOrCreate();
			Offset endPointG = startPointG;
			double startPointGX = startPointG.offsetX - offset.offsetX;
			double startPointGY = endPointG.offsetY - offset.offsetY;

			double endPointGX = endPoint.offsetX - startPoint.offsetX;
			double endPointGY = endPoint.offsetY - startPoint.offsetY;

			if (0.0 < endPointGX)
				scaleX = startPointGX / endPointGX;
			else
				scaleX = 1.0;
			if (0.0 < endPointGY)
				scaleY = startPointGY / endPointGY;
			else
				scaleY = 1.0;
			this.scaleValid = true;
		}
	}

	public final double getScaleX()
	{
		// Recomputes only when the cache has been reset; otherwise the stored value is returned.
		this.updateScale();
		return scaleX;
	}

	public final double getScaleY()
	{
		this.updateScale();
		return scaleY;
	}
}
