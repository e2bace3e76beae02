/*
 * Holds the state of a connector or line shape: a start point in the inherited offset and a far
 * corner in geometry, reference-counted style parts made on demand, cached lists of edit handles
 * and path pieces, and an optional text layout. Most public setters call isFilled(true) first and
 * pass its result back to isFilled at the end, tell the EscherShapeOptions from getTextProps when
 * there is one, and call propagateUpdate; the Raw variants only store values. Edit handles are
 * built lazily into displayList by addChildren and read through getOutline and findNearestBounds.
 * getRecordSize, readFrom and checkCompatible share one field order for the binary record, and
 * freeResources releases the retained parts.
 */
package app.sheet;

public class ConnectorShape extends FillableShape
{

    /**
     * Line visibility, color, width, dash style and opacity; created lazily by lineStyleOrCreate
     * and read by both copy methods and the record code.
     */
    private ShapeStyle lineStyle = null;

    /**
     * This and the following style parts up to dashStyle are created on demand by their OrCreate
     * methods, and the binary record stores only whether each one exists.
     */
    private StrokeStyle textStyle = null;

    private GradientNode fillStyle = null;

    private OffsetLayer shadowStyle = null;

    private Shape3D2 arrowStyle = null;

    private Rotation3D gradientStyle = null;

    private ColorAdjustment hatchStyle = null;

    private TransparencyEffect labelStyle = null;

    private OffsetNode imageStyle = null;

    private TextBodyProperties tableStyle = null;

    private ConnectorEnds dashStyle = null;

    /**
     * Optional text layout; callers that get it from setHidden or ensureLayout receive a retained
     * reference that they must release.
     */
    public LayoutNode3 pathStyle = null;

    /**
     * Start and extent set by setBounds2 and read by computeBoundingBox as fractions of a target
     * box; stays null until setBounds2 runs.
     */
    public BoundingBox bounds = null;

    /**
     * When true, the next getOutline releases the cached handles in displayList before addChildren
     * runs.
     */
    public boolean dirty = false;
    /**
     * Cache of edit handles (SegmentAdjuster, EdgeAnchor and ConnectorGeometry objects), filled by
     * addChildren only while it has no items.
     */
    public ObjectList displayList = null;
    private boolean selected = false;
    public boolean hidden2 = false;
    /**
     * Path2 pieces, rebuilt through refreshChildList or appended to by newChildList; may be null.
     */
    public ObjectList childList = null;
    public XmlNode rotationHandle = null;
    /**
     * Written to the record as a short code; any value other than _st_other makes
     * hasPlaceholderIndex true.
     */
    public PlaceholderType layerType = PlaceholderType._st_other;
    public boolean locked = false;
    /**
     * Far corner of the shape, not its size: width and height are geometry minus the inherited
     * offset, as computeOffset and computeSize compute them.
     */
    public Offset geometry = null;
    public ShapeContainer parentGroup = null;
    public XmlNode anchorPoint = null;
    /**
     * Kept normalized by setAngle through EscherUtil.normalizeAngle; a separate value from the
     * inherited rotation.
     */
    private double angle = 0.0;
    private boolean flipped = false;
    /**
     * Retained by setParentShape and released in freeResources.
     */
    protected ConnectorShape parentShape = null;
    /**
     * Shared reference; setTextSpec and both copy methods swap it with retain and release.
     */
    private Hyperlink2 textSpec = null;

    /**
     * Apart from the superclass work, only displayList starts non-null, so addChildren can append
     * to it directly; the inherited fill is cleared too.
     */
    public ConnectorShape(RefCountedObject refCountedObject)
    {
        super(refCountedObject);
        this.fill = null;
        this.lineStyle = null;
        this.textStyle = null;
        this.fillStyle = null;
        this.shadowStyle = null;
        this.arrowStyle = null;
        this.gradientStyle = null;
        this.hatchStyle = null;
        this.labelStyle = null;
        this.imageStyle = null;
        this.tableStyle = null;
        this.dashStyle = null;
        this.pathStyle = null;
        this.bounds = null;
        this.angle = 0.0;
        this.flipped = false;
        this.parentShape = null;
        this.textSpec = null;
        this.dirty = false;
        this.displayList = CurrencySymbols.newEmptyList();
        this.selected = false;
        this.hidden2 = false;
        this.childList = null;
        this.rotationHandle = null;
        this.layerType = PlaceholderType._st_other;
        this.locked = false;
        this.geometry = null;
        this.parentGroup = null;
        this.anchorPoint = null;
    }
    @Override
    public void freeResources()
    {
        if(this.fill != null)
        {
            this.fill.release();
            this.fill = null;
        }
        if(this.lineStyle != null)
        {
            this.lineStyle.release();
            this.lineStyle = null;
        }
        if(this.textStyle != null)
        {
            this.textStyle.release();
            this.textStyle = null;
        }
        if(this.fillStyle != null)
        {
            this.fillStyle.release();
            this.fillStyle = null;
        }
        if(this.shadowStyle != null)
        {
            this.shadowStyle.release();
            this.shadowStyle = null;
        }
        if(this.arrowStyle != null)
        {
            this.arrowStyle.release();
            this.arrowStyle = null;
        }
        if(this.gradientStyle != null)
        {
            this.gradientStyle.release();
            this.gradientStyle = null;
        }
        if(this.hatchStyle != null)
        {
            this.hatchStyle.release();
            this.hatchStyle = null;
        }
        if(this.labelStyle != null)
        {
            this.labelStyle.release();
            this.labelStyle = null;
        }
        if(this.imageStyle != null)
        {
            this.imageStyle.release();
            this.imageStyle = null;
        }
        if(this.tableStyle != null)
        {
            this.tableStyle.release();
            this.tableStyle = null;
        }
        if(this.dashStyle != null)
        {
            this.dashStyle.release();
            this.dashStyle = null;
        }
        if(this.pathStyle != null)
        {
            this.pathStyle.release();
            this.pathStyle = null;
        }
        if(this.bounds != null)
        {
            this.bounds.release();
            this.bounds = null;
        }
        if(this.parentShape != null)
        {
            this.parentShape.release();
            this.parentShape = null;
        }
        if(this.textSpec != null)
        {
            this.textSpec.release();
            this.textSpec = null;
        }
        if(this.geometry != null)
        {
            this.geometry.release();
            this.geometry = null;
        }
        CurrencySymbols.releaseAll(this.displayList);
        if(this.displayList != null)
        {
            this.displayList.release();
            this.displayList = null;
        }
        CurrencySymbols.releaseAll(this.childList);
        if(this.childList != null)
        {
            this.childList.release();
            this.childList = null;
        }
    }

    /**
     * Copies the properties of connectorShape chosen by the bits of flags, through the notifying
     * setters. Bits 1 and 2 copy the start and the far corner from one getRawBounds call; 4, 0x20,
     * 0x10, 8 and 0x40 copy line visibility, dash style, color, width and opacity; 0x80 and 0x100
     * copy fill color and fill opacity; 0x200, 0x400, 0x800 and 0x1000 copy layer type, rotation
     * and the two flips; 0x200000 copies the text layout. For example flags 0x3 moves and resizes
     * the shape in one call.
     */
    public void applyChanges(ConnectorShape connectorShape, int flags)
    {
        // Saved so the last line can restore it after all setters ran; each setter also brackets
        // its own work the same way.
        boolean selected = this.isFilled(true);
        if((flags & 1) != 0 || (flags & 2) != 0)
        {
            DoubleHolder boundsRef1 = new DoubleHolder(0.0);
            DoubleHolder boundsRef2 = new DoubleHolder(0.0);
            DoubleHolder boundsRef3 = new DoubleHolder(0.0);
            DoubleHolder boundsRef4 = new DoubleHolder(0.0);
            connectorShape.getRawBounds(boundsRef1, boundsRef2, boundsRef3, boundsRef4);
            if((flags & 1) != 0)
                this.setOffset(boundsRef1.value, boundsRef2.value);
            // The third and fourth values are the far corner, which setSize takes as an end point
            // and turns into a delta by subtracting the offset.
            if((flags & 2) != 0)
                this.setSize(boundsRef3.value, boundsRef4.value);
        }
        if((flags & 4) != 0 || (flags & 0x20) != 0 || (flags & 0x10) != 0 || (flags & 8) != 0 || (flags & 0x40) != 0)
        {
            // Creates the source's line style if it had none, so reading from the source can add a
            // part to it.
            ShapeStyle shapeStyle2 = connectorShape.lineStyleOrCreate();
            if((flags & 4) != 0)
                this.setLineVisible(shapeStyle2.visible);
            if((flags & 0x20) != 0)
                this.setLineStyle(shapeStyle2.lineStyle);
            if((flags & 0x10) != 0)
                this.setLineColor(shapeStyle2.getColorArgb());
            if((flags & 8) != 0)
                this.setY(shapeStyle2.width);
            if((flags & 0x40) != 0)
                this.setHeight2(shapeStyle2.opacity);
        }
        if((flags & 0x80) != 0 || (flags & 0x100) != 0)
        {
            FillFormat fillFormat3 = connectorShape.getOrCreateFill();
            // setStrokeWidth stores the value as fill color and forces a solid fill type.
            if((flags & 0x80) != 0)
                this.setStrokeWidth(fillFormat3.getColor());
            if((flags & 0x100) != 0)
                this.setFillAlpha(fillFormat3.getOpacity());
        }
        if((flags & 0x200) != 0)
            this.setLayerType(connectorShape.layerType);
        if((flags & 0x400) != 0)
            this.setRotation(connectorShape.rotation);
        if((flags & 0x800) != 0)
            this.setFlipHorizontal(connectorShape.flipHorizontal);
        if((flags & 0x1000) != 0)
            this.setFlipVertical(connectorShape.flipVertical);
        if((flags & 0x200000) != 0)
        {
            // Reads the source layout without creating one; only when it exists is the target's
            // layout created by setHidden(true).
            LayoutNode3 sourceLayout = connectorShape.setHidden(false);
            if(sourceLayout != null)
            {
                LayoutNode3 targetLayout = this.setHidden(true);
                // The target receives the source content with an added reference; a null content
                // passes through as null.
                targetLayout.setContent((BulletParagraph)(sourceLayout.content == null ? null : sourceLayout.content.retain()));
                targetLayout.setAlignment(sourceLayout.alignment);
                // Both references came back retained from setHidden, so both are released here.
                if(sourceLayout != null)
                    sourceLayout.release();
                if(targetLayout != null)
                    targetLayout.release();
            }
        }
        this.isFilled(selected);
    }

    /**
     * Always false here; hasConnectedParent asks the parent shape's isConnected.
     */
    public boolean isConnected()
    {
        return false;
    }

    /**
     * True only when the parent is a ConnectorShape whose isConnected returns true; a null parent
     * or a parent of another type gives false.
     */
    public final boolean hasConnectedParent()
    {
        boolean connected = false;
        ConnectorShape connectorShape2;
        if(this.parent != null && this.parent instanceof ConnectorShape)
            connected = (connectorShape2 = (ConnectorShape)this.parent).isConnected();
        return connected;
    }

    @Override
    public void copyPropertiesTo(ShapeNode3 shapeGeneric2)
    {
        boolean fillable = this.isFilled(true);
        ConnectorShape connectorShape2 = (ConnectorShape)shapeGeneric2;
        super.copyPropertiesTo(shapeGeneric2);
        // The far corner goes to setSize, which takes an end point.
        Offset geometryOffset = this.geometryOrCreate();
        connectorShape2.setSize(geometryOffset.offsetX, geometryOffset.offsetY);
        ShapeStyle shapeStyle4 = this.lineStyleOrCreate();
        connectorShape2.setLineVisible(shapeStyle4.visible);
        connectorShape2.applyLineProps(shapeStyle4.getColorArgb(), shapeStyle4.width, shapeStyle4.lineStyle);
        connectorShape2.setHeight2(shapeStyle4.opacity);
        connectorShape2.setLayerType(this.layerType);
        LayoutNode3 layoutNode5;
        // Only an existing layout is copied, wrapped in a new node that the target owns; no layout
        // is created here.
        if((layoutNode5 = this.setHidden(false)) != null)
        {
            connectorShape2.pathStyle = (LayoutNode3)layoutNode5.wrapInNewNode(connectorShape2);
            if(layoutNode5 != null)
                layoutNode5.release();
        }
        connectorShape2.setAngle(this.angle);
        // Skipped when both already hold the same reference, so release cannot free the object
        // about to be retained.
        if(this.textSpec != connectorShape2.textSpec)
        {
            if(connectorShape2.textSpec != null)
            {
                connectorShape2.textSpec.release();
                connectorShape2.textSpec = null;
            }
            connectorShape2.textSpec = (Hyperlink2)(this.textSpec == null ? null : this.textSpec.retain());
        }
        connectorShape2.hidden2 = this.hidden2;
        // A duplicate of each Path2, or null when this shape has no list, which then also sets the
        // target's list to null.
        connectorShape2.childList = this.copyChildList();
        // Only parts present here are copied; parts missing here leave the target's as they are.
        if(this.labelStyle != null)
            this.labelStyle.copyTo(connectorShape2.labelStyleOrCreate());
        if(this.hatchStyle != null)
            this.hatchStyle.copyTo(connectorShape2.hatchStyleOrCreate());
        if(this.tableStyle != null)
            this.tableStyle.copyTo(connectorShape2.tableStyleOrCreate());
        this.isFilled(fillable);
    }

    @Override
    public void copyPropertiesToRaw(ShapeNode3 shapeGeneric2)
    {
        ConnectorShape connectorShape2 = (ConnectorShape)shapeGeneric2;
        super.copyPropertiesToRaw(shapeGeneric2);
        Offset geometryOffset = this.geometryOrCreate();
        connectorShape2.setSizeRaw(geometryOffset.offsetX, geometryOffset.offsetY);
        ShapeStyle shapeStyle4 = this.lineStyleOrCreate();
        connectorShape2.setLineVisibleRaw(shapeStyle4.visible);
        // packColor gives the int form that setLineProps2 stores back through storeColor.
        int currentLineColor5 = shapeStyle4.packColor();
        double lineWidth = shapeStyle4.width;
        connectorShape2.setLineProps2(currentLineColor5, lineWidth, shapeStyle4.lineStyle);
        connectorShape2.setLineOpacityRaw(shapeStyle4.opacity);
        connectorShape2.layerType = this.layerType;
        LayoutNode3 layoutNode5;
        if((layoutNode5 = this.setHidden(false)) != null)
        {
            connectorShape2.pathStyle = (LayoutNode3)layoutNode5.wrapInNewNodeNoUpdate(connectorShape2);
            if(layoutNode5 != null)
                layoutNode5.release();
        }
        connectorShape2.setAngle(this.angle);
        if(this.textSpec != connectorShape2.textSpec)
        {
            if(connectorShape2.textSpec != null)
            {
                connectorShape2.textSpec.release();
                connectorShape2.textSpec = null;
            }
            connectorShape2.textSpec = (Hyperlink2)(this.textSpec == null ? null : this.textSpec.retain());
        }
        connectorShape2.hidden2 = this.hidden2;
        connectorShape2.childList = this.copyChildList();
        if(this.labelStyle != null)
            this.labelStyle.copyTo(connectorShape2.labelStyleOrCreate());
        if(this.hatchStyle != null)
            this.hatchStyle.copyValuesTo(connectorShape2.hatchStyleOrCreate());
        if(this.tableStyle != null)
            this.tableStyle.copyTo(connectorShape2.tableStyleOrCreate());
    }

    /**
     * Goes through childListOrCreate, so each call rebuilds the list and a list returned earlier
     * is released by the next call.
     */
    public NodeArray getChildList()
    {
        return this.childListOrCreate();
    }

    /**
     * refreshChildList releases the current list in both branches. The list returned is whatever
     * buildPath rebuilds, and the base buildPath adds nothing, so here it is null.
     */
    public NodeArray childListOrCreate()
    {
        if(this.childList == null)
            this.refreshChildList(true);
        else
            this.refreshChildList(false);
        return this.childList;
    }

    /**
     * Items first, then the list; afterwards childList is null until newChildList or a buildPath
     * override makes a new one.
     */
    public final void clearChildren()
    {
        CurrencySymbols.releaseAll(this.childList);
        if(this.childList != null)
        {
            this.childList.release();
            this.childList = null;
        }
    }

    /**
     * Creates the list on first use, appends a fresh Path2 and returns it, so callers fill in the
     * returned piece while it is already in the list.
     */
    public final Path2 newChildList()
    {
        Path2 path = new Path2();
        if(this.childList == null)
            this.childList = CurrencySymbols.newEmptyList();
        CurrencySymbols.addItem(this.childList, path, false);
        return path;
    }

    /**
     * flag tells buildPath whether childList was null before the call; the old list is dropped
     * first in both cases.
     */
    private void refreshChildList(boolean flag)
    {
        this.clearChildList();
        if(flag)
            this.buildPath(true);
        else
            this.buildPath(false);
    }

    public void clearChildList()
    {
        CurrencySymbols.releaseAll(this.childList);
        if(this.childList != null)
        {
            this.childList.release();
            this.childList = null;
        }
    }

    /**
     * Receives the flag from refreshChildList: true when no list existed before the refresh.
     */
    public void buildPath(boolean dirty)
    {
    }

    /**
     * Each Path2 is duplicated into a new list. Returns null, not an empty list, when childList is
     * null; an existing empty list gives an empty copy.
     */
    private ObjectList copyChildList()
    {
        ObjectList copy = null;
        if(this.childList != null)
        {
            copy = CurrencySymbols.newEmptyList();
            int count = CurrencySymbols.sizeOrZero((NodeArray) this.childList);
            for(int i = 0; i < count; i++)
            {
                Path2 path = (Path2)CurrencySymbols.itemAt(this.childList, i);
                CurrencySymbols.addItem(copy, path.duplicate(), false);
            }
        }
        return copy;
    }

    /**
     * Ignores this shape and flag, forwarding s with 1.0, 1.0 and null to
     * ConstraintSolver.solveWithFlag.
     */
    public ObjectList computeGeometry(TextBuffer3 s, boolean flag)
    {
        return ConstraintSolver.solveWithFlag(s, 1.0, 1.0, null);
    }

    @Override
    public final void setRotation(double rotation)
    {
        boolean fillable = this.isFilled(true);
        EscherShapeOptions options;
        if((options = this.getTextProps()) != null)
            options.setRotation(this, rotation);
        super.setRotation(rotation);
        this.isFilled(fillable);
    }

    public final double getAngle()
    {
        return this.angle;
    }

    /**
     * Stores the normalized value, so getAngle may return something other than the argument
     * passed.
     */
    public final void setAngle(double angle)
    {
        this.angle = EscherUtil.normalizeAngle(angle, false);
    }

    @Override
    public final void setFlipHorizontal(boolean flipHorizontal)
    {
        boolean fillable = this.isFilled(true);
        EscherShapeOptions options;
        if((options = this.getTextProps()) != null)
            options.setFlipHorizontal(this, flipHorizontal);
        super.setFlipHorizontal(flipHorizontal);
        this.isFilled(fillable);
    }
    @Override
    public void setFlipHorizontalRaw(boolean boolean1)
    {
        super.setFlipHorizontalRaw(boolean1);
    }
    @Override
    public final void setFlipVertical(boolean flipVertical)
    {
        boolean fillable = this.isFilled(true);
        EscherShapeOptions options;
        if((options = this.getTextProps()) != null)
            options.setFlipVertical(this, flipVertical);
        super.setFlipVertical(flipVertical);
        this.isFilled(fillable);
    }
    @Override
    public void setFlipVerticalRaw(boolean boolean1)
    {
        super.setFlipVerticalRaw(boolean1);
    }

    @Override
    public void computeOffset(DoubleHolder x, DoubleHolder y)
    {

        Offset offset = this.ensureOffset();
        Offset geometryOffset = this.geometryOrCreate();
        double xx = geometryOffset.offsetX - offset.offsetX;
        if(x != null)
            x.value = xx;
        double yy = geometryOffset.offsetY - offset.offsetY;
        if(y != null)
            y.value = yy;
    }

    /**
     * Null here, so addChildren adds no ConnectorGeometry handles unless an override returns
     * segments; a returned list and its items are released by addChildren.
     */
    public ObjectList getPathPoints()
    {
        return null;
    }

    /**
     * Drops stale handles when dirty, then makes sure handles exist; passing null to addChildren
     * means no path handles and the eight-handle default set.
     */
    public NodeArray getOutline()
    {
        this.invalidate();
        this.addChildren(null);
        return this.displayList;
    }


    public void attachBounds(ShapeBoundsBase shapeBoundsBase1)
    {
    }

    /**
     * Only acts when dirty; the list object itself stays, so addChildren can refill it.
     */
    private void invalidate()
    {
        if(this.dirty)
        {
            CurrencySymbols.releaseAll(this.displayList);
            this.dirty = false;
        }
    }
    /**
     * Returns the handle from getOutline whose bound point lies closest to (x, y) within distance
     * length, or null when none does. Distances are compared squared, so no square root is taken:
     * length 5 gives a limit of 25, and a handle 3 across and 4 down, at exactly 25, still
     * qualifies. Because the test is <=, a later handle at equal distance replaces an earlier one.
     */
    public final ShapeBoundsBase findNearestBounds(double x, double y, double length)
    {
        ShapeBoundsBase nearest = null;
        double bestDistance = length * length;
        NodeArray outline;
        int count = CurrencySymbols.sizeOrZero(outline = this.getOutline());
        for(int i = 0; i < count; i++)
        {
            ShapeBoundsBase candidate = (ShapeBoundsBase) CurrencySymbols.itemAt(outline, i);
            DoubleHolder xRef = new DoubleHolder(0.0);
            DoubleHolder yRef = new DoubleHolder(0.0);
            // onBind writes the handle's point into the two holders.
            candidate.onBind(xRef, yRef);
            double dx = MathUtils.absDouble(xRef.value - x);
            double dy = MathUtils.absDouble(yRef.value - y);
            double distance;
            if((distance = dx * dx + dy * dy) <= bestDistance)
            {
                bestDistance = distance;
                nearest = candidate;
            }
        }
        return nearest;
    }

    /**
     * Builds handles only while displayList is empty, so repeated calls reuse the cache. Defaults
     * come first; then, only when s is non-null and getPathPoints returns a list, one
     * ConnectorGeometry per segment is appended and that list and its items are released.
     */
    public final void addChildren(TextBuffer3 s)
    {
        if(0 == CurrencySymbols.sizeOf((NodeArray) this.displayList))
        {
            this.addDefaultChildren(s);
            ObjectList pathPoints;
            if(s != null && (pathPoints = this.getPathPoints()) != null)
            {
                int count = CurrencySymbols.sizeOrZero((NodeArray) pathPoints);
                for(int i = 0; i < count; i++)
                {
                    PathSegment segment = (PathSegment)CurrencySymbols.itemAt(pathPoints, i);
                    ConnectorGeometry handle = new ConnectorGeometry(this, segment);
                    CurrencySymbols.addItem(this.displayList, handle, false);
                }
                CurrencySymbols.releaseAll(pathPoints);
                if(pathPoints != null)
                    pathPoints.release();
            }
        }
    }

    /**
     * With s null, or s neither equal to "line" nor containing "Connector", adds eight handles: a
     * SegmentAdjuster and an EdgeAnchor for each of the four combinations of the two booleans.
     * Otherwise it adds only the two SegmentAdjusters for (true, true) and (false, false). For
     * example "line" or a name containing "Connector" gives two handles, while "rect" gives eight;
     * && binds tighter than || in the test.
     */
    private void addDefaultChildren(TextBuffer3 s)
    {
        if(s == null || !CurrencySymbols.isSameTextAsString(s, "line") && CurrencySymbols.lastIndexOfString(s, "Connector") == -1)
        {
            CurrencySymbols.addItem(this.displayList, new SegmentAdjuster(this, true, true, false), false);
            CurrencySymbols.addItem(this.displayList, new EdgeAnchor(this, true, true), false);
            CurrencySymbols.addItem(this.displayList, new SegmentAdjuster(this, true, false, false), false);
            CurrencySymbols.addItem(this.displayList, new EdgeAnchor(this, true, false), false);
            CurrencySymbols.addItem(this.displayList, new SegmentAdjuster(this, false, true, false), false);
            CurrencySymbols.addItem(this.displayList, new EdgeAnchor(this, false, true), false);
            CurrencySymbols.addItem(this.displayList, new SegmentAdjuster(this, false, false, false), false);
            CurrencySymbols.addItem(this.displayList, new EdgeAnchor(this, false, false), false);
        }
        else
        {
            CurrencySymbols.addItem(this.displayList, new SegmentAdjuster(this, true, true, false), false);
            CurrencySymbols.addItem(this.displayList, new SegmentAdjuster(this, false, false, false), false);
        }
    }

    @Override
    public final void setOffset(double x, double y)
    {
        boolean fillable = this.isFilled(true);
        DoubleHolder oldLeft = new DoubleHolder(0.0);
        DoubleHolder oldTop = new DoubleHolder(0.0);
        DoubleHolder oldRight = new DoubleHolder(0.0);
        DoubleHolder oldBottom = new DoubleHolder(0.0);
        this.getRawBounds(oldLeft, oldTop, oldRight, oldBottom);
        DoubleHolder widthRef = new DoubleHolder(oldRight.value - oldLeft.value);
        DoubleHolder heightRef = new DoubleHolder(oldBottom.value - oldTop.value);
        // The holders are reused as the new start so adjustForRotation can change them in place.
        oldLeft.value = x;
        oldTop.value = y;
        super.setOffset(x, y);
        // Raw store, so the size change sends no notification of its own; options only receive the
        // position below.
        this.setSizeRaw(x + widthRef.value, y + heightRef.value);
        EscherUtil.adjustForRotation(this.rotation, oldLeft, oldTop, widthRef, heightRef);
        EscherShapeOptions options;
        if((options = this.getTextProps()) != null)
            options.setPosition(this, oldLeft.value, oldTop.value);
        this.isFilled(fillable);
    }

    @Override
    public final void setSize(double width, double height)
    {
        boolean selected = this.isFilled(true);
        this.setSizeRaw(width, height);
        Offset offset = this.ensureOffset();
        double dX = width - offset.offsetX;
        double dY = height - offset.offsetY;
        EscherShapeOptions options;
        if((options = this.getTextProps()) != null)
            options.setSize(this, dX, dY);
        this.propagateUpdate();
        this.isFilled(selected);
    }

    public final ShapeStyle getLineStyle()
    {
        return this.lineStyle;
    }

    public final ShapeStyle lineStyleOrCreate()
    {
        if(this.lineStyle == null)
            this.lineStyle = new ShapeStyle(this);
        return this.lineStyle;
    }

    /**
     * Color, width and dash style go through ShapeStyle's setters inside one isFilled bracket;
     * setLineProps2 is the raw counterpart.
     */
    private void applyLineProps(int currentLineColor2, double lineWidth3, LineStyle3 styleType5)
    {
        boolean fillable = this.isFilled(true);
        ShapeStyle shapeStyle7;
        (shapeStyle7 = this.lineStyleOrCreate()).setColorArgb(currentLineColor2);
        shapeStyle7.setWidth(lineWidth3);
        shapeStyle7.setLineStyle(styleType5);
        this.isFilled(fillable);
    }

    /**
     * Raw: the color goes through storeColor and the rest are direct field stores, with no
     * bracket.
     */
    public final void setLineProps2(int currentLineColor2, double lineWidth3, LineStyle3 styleType5)
    {
        ShapeStyle shapeStyle7;
        (shapeStyle7 = this.lineStyleOrCreate()).storeColor(currentLineColor2);
        shapeStyle7.width = lineWidth3;
        shapeStyle7.lineStyle = styleType5;
    }

    /**
     * No propagateUpdate here, unlike setLineColor and setY.
     */
    public final void setLineVisible(boolean visible)
    {
        boolean fillable = this.isFilled(true);
        ShapeStyle shapeStyle3;
        (shapeStyle3 = this.lineStyleOrCreate()).setVisible(visible);
        this.isFilled(fillable);
    }

    public final void setLineVisibleRaw(boolean visible)
    {
        ShapeStyle shapeStyle2;
        (shapeStyle2 = this.lineStyleOrCreate()).visible = visible;
    }

    public final void setLineStyle(LineStyle3 styleType)
    {
        boolean fillable = this.isFilled(true);
        ShapeStyle shapeStyle3;
        (shapeStyle3 = this.lineStyleOrCreate()).setLineStyle(styleType);
        this.isFilled(fillable);
    }

    public final void setLineStyleRaw(LineStyle3 styleType)
    {
        ShapeStyle shapeStyle2;
        (shapeStyle2 = this.lineStyleOrCreate()).lineStyle = styleType;
    }

    public final void setLineColor(int colorArgb)
    {
        boolean fillable = this.isFilled(true);
        ShapeStyle shapeStyle3;
        (shapeStyle3 = this.lineStyleOrCreate()).setColorArgb(colorArgb);
        this.propagateUpdate();
        this.isFilled(fillable);
    }

    public final void storeLineColor(int colorArgb)
    {
        ShapeStyle shapeStyle2;
        (shapeStyle2 = this.lineStyleOrCreate()).storeColor(colorArgb);
    }

    /**
     * Stores the whole int as the line color and derives opacity from its low byte only: 0x80
     * gives 128 / 255, about 0.502, and 0xFF gives 1.0, whatever the higher bytes hold.
     */
    public final void setOpacity(int opacity)
    {
        ShapeStyle shapeStyle2;
        (shapeStyle2 = this.lineStyleOrCreate()).storeColor(opacity);
        shapeStyle2.opacity = (double)(opacity & 255) * 1.0 / 255.0;
    }

    /**
     * Sets the line width through setWidth, then propagateUpdate, inside the isFilled bracket;
     * setX stores the width field raw.
     */
    public final void setY(double width)
    {
        boolean fillable = this.isFilled(true);
        ShapeStyle shapeStyle3;
        (shapeStyle3 = this.lineStyleOrCreate()).setWidth(width);
        this.propagateUpdate();
        this.isFilled(fillable);
    }

    public final void setX(double width)
    {
        ShapeStyle shapeStyle2;
        (shapeStyle2 = this.lineStyleOrCreate()).width = width;
    }

    /**
     * The shadow layer (outer or inner shadow, its direction, distance and blur) when the shape has
     * one, else null; textStyleOrCreate makes it.
     */
    public final StrokeStyle getStrokeStyle()
    {
        return this.textStyle;
    }

    /**
     * Same lazy pattern as lineStyleOrCreate for each style part below; the part is owned here and
     * released in freeResources.
     */
    public final StrokeStyle textStyleOrCreate()
    {
        if(this.textStyle == null)
            this.textStyle = new StrokeStyle(this);
        return this.textStyle;
    }

    public final GradientNode fillStyleOrCreate()
    {
        if(this.fillStyle == null)
            this.fillStyle = new GradientNode(this);
        return this.fillStyle;
    }

    public final OffsetLayer shadowStyleOrCreate()
    {
        if(this.shadowStyle == null)
            this.shadowStyle = new OffsetLayer(this);
        return this.shadowStyle;
    }

    public final Shape3D2 arrowStyleOrCreate()
    {
        if(this.arrowStyle == null)
            this.arrowStyle = new Shape3D2(this);
        return this.arrowStyle;
    }

    /**
     * Returns the field without creating it; null until rotationStyleOrCreate or readFrom makes
     * it.
     */
    public final Rotation3D getRotation3D()
    {
        return this.gradientStyle;
    }

    public final Rotation3D rotationStyleOrCreate()
    {
        if(this.gradientStyle == null)
            this.gradientStyle = new Rotation3D(this);
        return this.gradientStyle;
    }

    public final ColorAdjustment hatchStyleOrCreate()
    {
        if(this.hatchStyle == null)
            this.hatchStyle = new ColorAdjustment(this);
        return this.hatchStyle;
    }

    /**
     * The picture's color adjustment, or null when none has been set.
     */
    public final ColorAdjustment getColorAdjustment()
    {
        return this.hatchStyle;
    }

    public final TransparencyEffect labelStyleOrCreate()
    {
        if(this.labelStyle == null)
            this.labelStyle = new TransparencyEffect(this);
        return this.labelStyle;
    }

    public final OffsetNode imageStyleOrCreate()
    {
        if(this.imageStyle == null)
            this.imageStyle = new OffsetNode(this);
        return this.imageStyle;
    }

    public final TextBodyProperties tableStyleOrCreate()
    {
        if(this.tableStyle == null)
            this.tableStyle = new TextBodyProperties(this);
        return this.tableStyle;
    }

    public final ConnectorEnds dashStyleOrCreate()
    {
        if(this.dashStyle == null)
            this.dashStyle = new ConnectorEnds(this);
        return this.dashStyle;
    }

    /**
     * Any layer type other than _st_other answers true at once; only _st_other defers to the
     * inherited check.
     */
    @Override
    public final boolean hasPlaceholderIndex()
    {
        return PlaceholderType._st_other == this.layerType ? super.hasPlaceholderIndex() : true;
    }

    public final boolean isFlipped()
    {
        return this.flipped;
    }

    public final void setFlipped(boolean flipped)
    {
        this.flipped = flipped;
    }

    public final ConnectorShape getParentShape()
    {
        return this.parentShape;
    }

    /**
     * Retains the new parent before storing it and releases the old one; passing the current
     * parent does nothing, so release cannot free the object about to be kept.
     */
    public final void setParentShape(ConnectorShape parentShape)
    {
        if(parentShape != this.parentShape)
        {
            if(this.parentShape != null)
            {
                this.parentShape.release();
                this.parentShape = null;
            }
            this.parentShape = parentShape == null ? null : (ConnectorShape)parentShape.retain();
        }
    }

    /**
     * Stores strokeWidth as the fill color, forces a solid fill type and calls propagateUpdate,
     * without the isFilled bracket.
     */
    public final void setStrokeWidth(int strokeWidth)
    {
        FillFormat fillFormat2;
        (fillFormat2 = this.getOrCreateFill()).setColor(strokeWidth);
        fillFormat2.setFillType(FillType2._ft_solid);
        this.propagateUpdate();
    }

    /**
     * Raw store of the fill type only.
     */
    public final void setStrokeStyle(FillType2 fillType)
    {
        FillFormat fillFormat3;
        (fillFormat3 = this.getOrCreateFill()).storeFillType(fillType);
    }

    /**
     * Raw counterpart of setStrokeWidth: color and solid fill type stored, no update.
     */
    public final void setStrokeColor(int strokeColor)
    {
        FillFormat fillFormat3;
        (fillFormat3 = this.getOrCreateFill()).storeColor(strokeColor);
        fillFormat3.storeFillType(FillType2._ft_solid);
    }

    /**
     * Fill opacity through setOpacity, then propagateUpdate, inside the isFilled bracket.
     */
    public final void setFillAlpha(double alpha)
    {
        boolean fillable = this.isFilled(true);
        FillFormat fillFormat4;
        (fillFormat4 = this.getOrCreateFill()).setOpacity(alpha);
        this.propagateUpdate();
        this.isFilled(fillable);
    }

    /**
     * Sets the line style's opacity through setOpacity and then propagateUpdate; applyChanges uses
     * it for bit 0x40.
     */
    public final void setHeight2(double height)
    {
        boolean fillable = this.isFilled(true);
        ShapeStyle shapeStyle4;
        (shapeStyle4 = this.lineStyleOrCreate()).setOpacity(height);
        this.propagateUpdate();
        this.isFilled(fillable);
    }

    public final void setLineOpacityRaw(double opacity)
    {
        ShapeStyle shapeStyle2 = this.lineStyleOrCreate();
        shapeStyle2.opacity = opacity;
    }

    /**
     * Always replaces any existing layout with a fresh LayoutNode3, unlike ensureLayout, which
     * keeps an existing one. The returned reference is an extra retain that the caller must
     * release; the field keeps its own.
     */
    public final LayoutNode3 newPathStyle()
    {
        if(this.pathStyle != null)
        {
            this.pathStyle.release();
            this.pathStyle = null;
        }
        this.pathStyle = new LayoutNode3(this);
        return (LayoutNode3)(this.pathStyle == null ? null : this.pathStyle.retain());
    }

    /**
     * false only reads, true creates the layout when missing; a non-null result is retained and
     * the caller must release it.
     */
    public final LayoutNode3 setHidden(boolean create)
    {
        return this.ensureLayout(create, IntFlags.firstFlag);
    }

    /**
     * When no layout exists and create is true, builds one with default text: the content gets
     * bulletType, its enabled state is switched on for the setup and set back at the end to what
     * setEnabled returned, the first paragraph of the block at Integer.MAX_VALUE gets centered
     * alignment, and the content gets size 22.0 at scale 1.0. When that paragraph's list info is a
     * BulletParagraph2 and the resolved parent is a GroupShape3, the group supplies the bullets.
     */
    public final LayoutNode3 ensureLayout(boolean create, int bulletType)
    {
        if(this.pathStyle == null && create)
        {
            this.pathStyle = new LayoutNode3(this);
            BulletParagraph content = this.pathStyle.ensureContent();
            content.bulletType = bulletType;
            boolean bulletsEnabled = content.setEnabled(true);
            ParagraphNode paragraph;
            ParagraphProperties4 listInfo;
            if((listInfo = (paragraph = (ParagraphNode) content.getBlock(Integer.MAX_VALUE).childAt(0)).getListInfo()) instanceof BulletParagraph2)
            {
                RefCountedObject parentObject;
                if((parentObject = this.resolveParent()) instanceof GroupShape3)
                {
                    ReferenceHolder2 bullets;
                    bullets = ((GroupShape3)parentObject).buildFill(this, content);
                    content.setBullets(bullets);
                    // The local reference from buildFill is released after setBullets.
                    if(bullets != null)
                        bullets.release();
                }
            }
            listInfo.setAlignment(TextAlignment2._ta_center);
            CharacterStyle style;
            (style = new CharacterStyle()).setSizeAndScale(22.0, 1.0);
            content.setAttributes(style);
            // The local CharacterStyle reference is released once it has been passed to
            // setAttributes.
            style.release();
            content.setEnabled(bulletsEnabled);
        }
        // Null when no layout exists and create was false.
        return (LayoutNode3)(this.pathStyle == null ? null : this.pathStyle.retain());
    }

    @Override
    public final void setBounds(double bounds1, double bounds2, double bounds3, double bounds4)
    {
        super.setBounds(bounds1, bounds2, bounds3, bounds4);
        this.onChanged();
    }

    @Override
    public final void setBoundsWithoutUpdate(double bounds1, double bounds2, double bounds3, double bounds4)
    {
        super.setBoundsWithoutUpdate(bounds1, bounds2, bounds3, bounds4);
        this.onChanged();
    }

    public final Hyperlink2 getTextSpec()
    {
        return this.textSpec;
    }

    /**
     * Maps this shape's bounds, used as fractions of box, into box's coordinates, moving the
     * placement with rotateBox when rotation is non-zero. Example: a box starting at (100, 50)
     * with extent (200, 100) and bounds start (0.25, 0.1) with extent (0.5, 0.8) give, unrotated,
     * a start of (150, 60) and an extent of (100, 80). bounds must have been set, as by
     * setBounds2, or the first read throws NullPointerException.
     */
    public final BoundingBox computeBoundingBox(BoundingBox box)
    {
        this.onAttach();
        BoundingBox result = new BoundingBox();
        DoubleHolder left = new DoubleHolder(0.0);
        DoubleHolder top = new DoubleHolder(0.0);
        DoubleHolder right = new DoubleHolder(0.0);
        DoubleHolder bottom = new DoubleHolder(0.0);
        left.value = box.getStartX();
        top.value = box.getStartY();
        // getEndX and getEndY are extents, so the right and bottom edges add them to the start.
        right.value = box.getStartX() + box.getEndX();
        bottom.value = box.getStartY() + box.getEndY();
        double boxWidth = right.value - left.value;
        double boxHeight = bottom.value - top.value;
        double boundsX = this.bounds.getStartX();
        double boundsY = this.bounds.getStartY();
        double boundsRight = boundsX + this.bounds.getEndX();
        double boundsBottom = boundsY + this.bounds.getEndY();
        double x = boxWidth * boundsX;
        double y = boxHeight * boundsY;
        double width = boxWidth * (boundsRight - boundsX);
        double height = boxHeight * (boundsBottom - boundsY);
        result.setStart(x, y);
        // rotateBox adjusts the start relative to the box before the box origin is added below.
        if(0.0 != this.rotation)
            EscherUtil.rotateBox(result, this.rotation, width, height, boxWidth, boxHeight);
        result.setStart(left.value + result.getStartX(), top.value + result.getStartY());
        result.setEnd(width, height);
        return result;
    }

    @Override
    public void computeSize(DoubleHolder width, DoubleHolder height, boolean recurse)
    {
        boolean rotated = EscherUtil.isRotated(this);
        double startX = this.offset != null ? this.offset.offsetX : 0.0;
        double startY = this.offset != null ? this.offset.offsetY : 0.0;
        double endX = this.geometry != null ? this.geometry.offsetX : 0.0;
        double endY = this.geometry != null ? this.geometry.offsetY : 0.0;
        double scaledWidth = endX - startX;
        double scaledHeight = endY - startY;
        GroupShape group;
        // Scale the size by each enclosing group's ratio of actual to child extent.
        for(RefCountedObject node = this.parent; node != null && node instanceof GroupShape; node = group.parent)
        {
            group = (GroupShape)node;
            Offset groupStart = group.startPoint;
            Offset groupEnd = group.endPoint;
            Offset groupOffset = group.ensureOffset();
            Offset groupGeometry = group.geometryOrCreate();
            double groupWidth = groupGeometry.offsetX - groupOffset.offsetX;
            double groupHeight = groupGeometry.offsetY - groupOffset.offsetY;
            double childWidth = groupEnd.offsetX - groupStart.offsetX;
            double childHeight = groupEnd.offsetY - groupStart.offsetY;
            if(rotated)
            {
                if(0.0 < childHeight)
                    scaledWidth *= groupHeight / childHeight;
                if(0.0 < childWidth)
                    scaledHeight *= groupWidth / childWidth;
            }
            else
            {
                if(0.0 < childWidth)
                    scaledWidth *= groupWidth / childWidth;
                if(0.0 < childHeight)
                    scaledHeight *= groupHeight / childHeight;
            }
            if(recurse)
                break;
        }
        if(width != null)
        {
            width.value = scaledWidth;
        }
        if(height != null)
        {
            height.value = scaledHeight;
        }
    }

    /**
     * Moves the left edge to edge while keeping left no greater than right: if edge passes right,
     * the old right becomes left, edge becomes right and swapped is set. Example: left 10, right
     * 50 and edge 70 give left 50, right 70, swapped true; edge 30 gives left 30, swapped false.
     * left and right are read before their null checks, so both must be non-null. rotateEdges then
     * shifts all four edges by how far the horizontal middle moved.
     */
    public void handleFirst(double edge, DoubleHolder left, DoubleHolder top, DoubleHolder right, DoubleHolder bottom, BoolFlag swapped)
    {
        double middleX = (left.value + right.value) / 2.0;

        if(!(edge <= right.value))
        {
            if(left != null)
            {
                left.value = right.value;
            }
            if(right != null)
            {
                right.value = edge;
            }
            if(swapped != null)
            {
                swapped.value = true;
            }
        }
        else
        {
            if(left != null)
            {
                left.value = edge;
            }
            if(swapped != null)
            {
                swapped.value = false;
            }
        }
        this.rotateEdges(middleX, left, top, right, bottom);
    }

    /**
     * Example: left 10, right 50 and edge 5 give left 5, right 10, swapped true; edge 40 gives
     * right 40, swapped false. As in handleFirst, left and right must be non-null and rotateEdges
     * runs last.
     */
    public void handleSecond(double edge, DoubleHolder left, DoubleHolder top, DoubleHolder right, DoubleHolder bottom, BoolFlag swapped)
    {
        // Same contract as handleFirst mirrored: an edge below left swaps the pair, so left
        // never ends up above right.
        double middleX = (left.value + right.value) / 2.0;

        if(!(edge >= left.value))
        {
            if(right != null)
            {
                right.value = left.value;
            }
            if(left != null)
            {
                left.value = edge;
            }
            if(swapped != null)
            {
                swapped.value = true;
            }
        }
        else
        {
            if(right != null)
            {
                right.value = edge;
            }
            if(swapped != null)
            {
                swapped.value = false;
            }
        }
        this.rotateEdges(middleX, left, top, right, bottom);
    }

    /**
     * Does nothing at rotation 0 or when the middle did not move. Otherwise it turns the shift of
     * the horizontal middle into dx and dy by the range of rotation in radians, split at plus and
     * minus pi/2, and adds them to all four edges. Example: rotation pi/2 and shift 10 give dx -10
     * and dy 10; rotation pi gives angle 0 in the last branch, so dx is -20 and dy 0.
     */
    private void rotateEdges(double previousMiddleX, DoubleHolder left, DoubleHolder top, DoubleHolder right, DoubleHolder bottom)
    {
        if (0.0 != this.rotation)
        {
            double middleX = (left.value + right.value) / 2.0;
            double shift = middleX - previousMiddleX;
            double dx;
            double dy;
            // The two outer branches measure the angle from pi and add -2 times shift, which the
            // inner branches do not.
            if (this.rotation < -1.570796326794895)
            {
                double angle = 3.14159265358979 + this.rotation;
                dx = (1.0) * (shift * (1.0 - MathUtils.cos(angle))) - 2.0 * shift;
                dy = (-1.0) * (shift * MathUtils.sin(angle));
            }
            else
            {
                if (this.rotation < 0.0)
                {
                    dx = (-1.0) * (shift * (1.0 - MathUtils.cos(this.rotation)));
                    dy = (1.0) * (shift * MathUtils.sin(this.rotation));
                }
                else
                {
                    if (this.rotation <= 1.570796326794895)
                    {
                        dx = (-1.0) * (shift * (1.0 - MathUtils.cos(this.rotation)));
                        dy = (1.0) * (shift * MathUtils.sin(this.rotation));
                    }
                    else
                    {
                        double angle = this.rotation - 3.14159265358979;
                        dx = (1.0) * (shift * (1.0 - MathUtils.cos(angle))) - 2.0 * shift;
                        dy = (-1.0) * (shift * MathUtils.sin(angle));
                    }
                }
            }
            if (left != null)
            {
                left.value += dx;
            }
            if (top != null)
            {
                top.value += dy;
            }
            if (right != null)
            {
                right.value += dx;
            }
            if (bottom != null)
            {
                bottom.value += dy;
            }
        }
    }

    /**
     * Vertical counterpart of handleFirst: edge replaces top, and if it passes bottom the old
     * bottom becomes top and edge becomes bottom. Example: top 10, bottom 40 and edge 60 give top
     * 40, bottom 60, swapped true. top and bottom are read before their null checks, so both must
     * be non-null.
     */
    public void handleThird(double edge, DoubleHolder left, DoubleHolder top, DoubleHolder right, DoubleHolder bottom, BoolFlag swapped)
    {
        double middleY = (top.value + bottom.value) / 2.0;
        if (!(edge <= bottom.value))
        {
            if (top != null)
            {
                top.value = bottom.value;
            }
            if (bottom != null)
            {
                bottom.value = edge;
            }
            if (swapped != null)
            {
                swapped.value = true;
            }
        }
        else
        {
            if (top != null)
            {
                top.value = edge;
            }
            if (swapped != null)
            {
                swapped.value = false;
            }
        }
        this.rotateEdgesAlt(middleY, left, top, right, bottom);
    }

    /**
     * Vertical counterpart of handleSecond: edge replaces bottom unless it lies above top, in
     * which case the old top becomes bottom. Example: top 10, bottom 40 and edge 0 give top 0,
     * bottom 10, swapped true.
     */
    public void handleFourth(double edge, DoubleHolder left, DoubleHolder top, DoubleHolder right, DoubleHolder bottom, BoolFlag swapped)
    {
        double middleY = (top.value + bottom.value) / 2.0;
        if (!(edge >= top.value))
        {
            if (bottom != null)
            {
                bottom.value = top.value;
            }
            if (top != null)
            {
                top.value = edge;
            }
            if (swapped != null)
            {
                swapped.value = true;
            }
        }
        else
        {
            if (bottom != null)
            {
                bottom.value = edge;
            }
            if (swapped != null)
            {
                swapped.value = false;
            }
        }
        this.rotateEdgesAlt(middleY, left, top, right, bottom);
    }

    /**
     * Same branch structure as rotateEdges, driven by the shift of the vertical middle and with
     * its own signs. Example: rotation pi/2 and shift 10 give dx about -10 and dy about -10; at
     * rotation 0 nothing changes.
     */
    private void rotateEdgesAlt(double previousMiddleY, DoubleHolder left, DoubleHolder top, DoubleHolder right, DoubleHolder bottom)
    {
        if (0.0 != this.rotation)
        {
            double middleY = (top.value + bottom.value) / 2.0;
            double shift = middleY - previousMiddleY;
            double dx;
            double dy;
            if (this.rotation < -1.570796326794895)
            {
                double angle = 3.14159265358979 + this.rotation;
                dx = (-1.0) * (shift * (1.0 - MathUtils.cos(angle))) - 2.0 * shift;
                dy = (-1.0) * (shift * MathUtils.sin(angle));
            }
            else if (this.rotation < 0.0)
            {
                dx = (1.0) * (shift * (1.0 - MathUtils.cos(this.rotation)));
                dy = (1.0) * (shift * MathUtils.sin(this.rotation));
            }
            else if (this.rotation <= 1.570796326794895)
            {
                dx = (-1.0) * (shift * (1.0 - MathUtils.cos(this.rotation)));
                dy = (-1.0) * (shift * MathUtils.sin(this.rotation));
            }
            else
            {
                double angle = this.rotation - 3.14159265358979;
                dx = (-1.0) * (shift * (1.0 - MathUtils.cos(angle))) - 2.0 * shift;
                dy = (-1.0) * (shift * MathUtils.sin(angle));
            }
            if (left != null)
            {
                left.value += dx;
            }
            if (top != null)
            {
                top.value += dy;
            }
            if (right != null)
            {
                right.value += dx;
            }
            if (bottom != null)
            {
                bottom.value += dy;
            }
        }
    }

    /**
     * Reads the layout without creating one and walks its content document with a
     * BooleanFlagApplier; with no layout or no content nothing changes. The visitor and the
     * retained layout are released afterwards.
     */
    public final void applyBooleanFlag(boolean enabled)
    {
        LayoutNode3 layoutNode3;
        if((layoutNode3 = this.setHidden(false)) != null)
            if(layoutNode3.content != null)
            {
                BooleanFlagApplier applier = new BooleanFlagApplier(enabled);
                layoutNode3.content.document.walk(applier);
                applier.release();
            }
        if(layoutNode3 != null)
            layoutNode3.release();
    }

    /**
     * Same walk as applyBooleanFlag, with a BooleanFlagClearer as the visitor.
     */
    public final void clearBooleanFlag(boolean cleared)
    {
        LayoutNode3 layoutNode3;
        if((layoutNode3 = this.setHidden(false)) != null)
            if(layoutNode3.content != null)
            {
                BooleanFlagClearer clearer = new BooleanFlagClearer(cleared);
                layoutNode3.content.document.walk(clearer);
                clearer.release();
            }
        if(layoutNode3 != null)
            layoutNode3.release();
    }

    /**
     * Same walk again, with an IntAttributeApplier carrying bulletType and enabled.
     */
    public final void setFlag(int bulletType, boolean enabled)
    {
        LayoutNode3 layoutNode3;
        if((layoutNode3 = this.setHidden(false)) != null)
            if(layoutNode3.content != null)
            {
                IntAttributeApplier applier = new IntAttributeApplier(bulletType);
                applier.enabled = enabled;
                layoutNode3.content.document.walk(applier);
                applier.release();
            }
        if(layoutNode3 != null)
            layoutNode3.release();
    }

    /**
     * Hook run after setBounds and setBoundsWithoutUpdate; empty here.
     */
    public void onChanged()
    {
    }

    /**
     * Hook run at the start of computeBoundingBox; empty here.
     */
    public void onAttach()
    {
    }

    /**
     * Takes two corners and stores the start plus the extent, creating bounds on first use.
     * Example: (0.25, 0.1, 0.75, 0.9) stores start (0.25, 0.1) and extent (0.5, 0.8).
     */
    public final void setBounds2(double x, double y, double right, double bottom)
    {
        if(this.bounds == null)
            this.bounds = new BoundingBox();
        this.bounds.setStart(x, y);
        this.bounds.setEnd(right - x, bottom - y);
    }

    /**
     * Same retain-then-release swap as setParentShape; passing the current reference does nothing.
     */
    public final void setTextSpec(Hyperlink2 textSpec)
    {
        if(textSpec != this.textSpec)
        {
            if(this.textSpec != null)
            {
                this.textSpec.release();
                this.textSpec = null;
            }
            this.textSpec = (Hyperlink2)(textSpec == null ? null : textSpec.retain());
        }
    }

    @Override
    public int getRecordSize()
    {
        int size = super.getRecordSize();

        size++;
        if(this.geometry != null)
            size += 0x10;

        size++;
        if(this.fill != null)
            size += this.fill.getKind();

        size++;
        if(this.lineStyle != null)
            size += 0x17;

        // The text, fill, shadow, arrow, gradient, hatch, label, image, table and dash styles add only their presence flag.
        size++;
        size++;
        size++;
        size++;
        size++;
        size++;
        size++;
        size++;
        size++;
        size++;

        size++;
        if(this.pathStyle != null)
            size += this.pathStyle.getRecordSize();
        size += 2;
        return size;
    }

    @Override
    public boolean readFrom(BinaryReader input, LinkedSource source)
    {
        boolean success = super.readFrom(input, source);

        if(CurrencySymbols.readBoolean(input))
        {
            this.geometry = new Offset();
            if(success)
                this.geometry.read(input);
            else
                success = false;
        }

        if(CurrencySymbols.readBoolean(input))
        {
            this.fill = new FillFormat(this);
            success = (success && this.fill.readFrom(input, source));
        }

        if(CurrencySymbols.readBoolean(input))
        {
            this.lineStyle = new ShapeStyle(this);
            if(success)
                this.lineStyle.readFrom(input);
            else
                success = false;
        }

        // These styles store no data beyond their presence flag.
        if(CurrencySymbols.readBoolean(input))
            this.textStyle = new StrokeStyle(this);

        if(CurrencySymbols.readBoolean(input))
            this.fillStyle = new GradientNode(this);

        if(CurrencySymbols.readBoolean(input))
            this.shadowStyle = new OffsetLayer(this);

        if(CurrencySymbols.readBoolean(input))
            this.arrowStyle = new Shape3D2(this);

        if(CurrencySymbols.readBoolean(input))
            this.gradientStyle = new Rotation3D(this);

        if(CurrencySymbols.readBoolean(input))
            this.hatchStyle = new ColorAdjustment(this);

        if(CurrencySymbols.readBoolean(input))
            this.labelStyle = new TransparencyEffect(this);

        if(CurrencySymbols.readBoolean(input))
            this.imageStyle = new OffsetNode(this);

        if(CurrencySymbols.readBoolean(input))
            this.tableStyle = new TextBodyProperties(this);

        if(CurrencySymbols.readBoolean(input))
            this.dashStyle = new ConnectorEnds(this);

        if(CurrencySymbols.readBoolean(input))
        {
            this.pathStyle = new LayoutNode3(this);
            if(success)
                success = (this.pathStyle.readFrom(input, source));
            else
                success = false;
        }

        this.layerType = PlaceholderType.fromValue(CurrencySymbols.readShort(input));
        return success;
    }

    @Override
    public boolean checkCompatible(AlignedReader output, LinkedSource source)
    {
        boolean success = super.checkCompatible(output, source) && CurrencySymbols.writeBoolean(output, this.geometry != null);
        if(this.geometry != null)
            success = success && this.geometry.write(output);
        success = success && CurrencySymbols.writeBoolean(output, this.fill != null);
        if(this.fill != null)
            success = success && this.fill.writeTo(output, source);
        success = success && CurrencySymbols.writeBoolean(output, this.lineStyle != null);
        if(this.lineStyle != null)
            success = success && this.lineStyle.writeTo(output);
        // These styles write no data beyond their presence flag.
        success = success && CurrencySymbols.writeBoolean(output, this.textStyle != null);
        success = success && CurrencySymbols.writeBoolean(output, this.fillStyle != null);
        success = success && CurrencySymbols.writeBoolean(output, this.shadowStyle != null);
        success = success && CurrencySymbols.writeBoolean(output, this.arrowStyle != null);
        success = success && CurrencySymbols.writeBoolean(output, this.gradientStyle != null);
        success = success && CurrencySymbols.writeBoolean(output, this.hatchStyle != null);
        success = success && CurrencySymbols.writeBoolean(output, this.labelStyle != null);
        success = success && CurrencySymbols.writeBoolean(output, this.imageStyle != null);
        success = success && CurrencySymbols.writeBoolean(output, this.tableStyle != null);
        success = success && CurrencySymbols.writeBoolean(output, this.dashStyle != null);
        success = success && CurrencySymbols.writeBoolean(output, this.pathStyle != null);
        if(this.pathStyle != null)
            success = (success && (this.pathStyle.checkCompatible(output, source)));
        // The layer type goes last as its code cast to short, matching readFrom's readShort.
        return success && CurrencySymbols.writeShort(output, (short) this.layerType.code);
    }

    /**
     * Options receive the new value through setTextFlow before the field changes, then
     * propagateUpdate runs, inside the isFilled bracket.
     */
    private void setLayerType(PlaceholderType layerType)
    {
        boolean fillable = this.isFilled(true);
        EscherShapeOptions options;
        if((options = this.getTextProps()) != null)
            options.setTextFlow(this, layerType);
        this.layerType = layerType;
        this.propagateUpdate();
        this.isFilled(fillable);
    }

    @Override
    public final double transformRotation(double rotation)
    {
        if(this.flipHorizontal != this.flipVertical && null == this.anchorPoint)
            rotation = 6.28318530717958 - rotation;
        return rotation;
    }

    /**
     * Creates geometry on first call, so the copy methods and computeOffset can use the result
     * without a null check.
     */
    public final Offset geometryOrCreate()
    {
        if(this.geometry == null)
            this.geometry = new Offset();
        return this.geometry;
    }
    @Override
    public void applySize(double x, double y)
    {
        Offset offset;
        (offset = this.geometryOrCreate()).setOffset(x, y);
    }
}
