/*
 * PathShape turns stored path data into drawable outlines for a connector shape, and has two
 * sources of geometry. One is the binary vertex and segment tables that buildPath walks into a
 * Path2; the other, used when there are no vertices, is the lists that ConstraintSolver produces
 * from the owner text, the width and height and the adjustment list. Adjustments are loaded lazily
 * by ensureAdjustments and mirrored into the ConnectorGeometry children of displayList, which
 * attachBounds rebuilds from getPathPoints. The set* methods record each change through
 * getTextProps and then call propagateUpdate, while the apply* methods only change fields.
 * readFrom and checkCompatible move the fields in one shared order that getRecordSize also counts.
 */
package app.sheet;

public class PathShape extends ConnectorShape {
    /**
     * Second text reference, set through addDefaultChildren and copied and serialized alongside
     * owner.
     */
    private TextBuffer3 linkedShape;
    /**
     * List of ValueAdjustment entries, each an index plus a value; null until ensureAdjustments or
     * readFrom fills it, and set back to null by resetAdjustments.
     */
    public ObjectList adjustments;
	/**
	 * The path rectangle in raw vertex units: readVertex maps rawX from pathLeft..pathRight and
	 * rawY from pathTop..pathBottom onto 0..1, and the constructor sets 0..21600 on both axes.
	 */
	private int pathLeft;
    private int pathTop;
    private int pathRight;
    private int pathBottom;
    private PathShapeType shapeType;
    private PixelBlock vertexBytes;
    /**
     * Packed segment table with two bytes per segment and the segment count in width; read by
     * readSegment.
     */
    private PixelBlock segmentBytes;
    /**
     * Further byte blocks that this class only copies, sizes, reads and writes.
     */
    private PixelBlock extraBytesA;
    private PixelBlock extraBytesB;
    /**
     * When true, getPathPoints asks ConstraintSolver for segments and computeGeometryFromList
     * takes adjustment entries from the display-list geometries instead of from adjustments.
     */
    public boolean useAdjustMap;
    /**
     * Text that drives the ConstraintSolver geometry; a retained reference is stored each time it
     * is set.
     */
    public TextBuffer3 owner;

    /**
     * Retains owner, which dispose later releases; the path rectangle starts at 0..21600 on both
     * axes and adjustments stay null until first needed.
     */
    public PathShape(RefCountedObject parent, TextBuffer3 owner) {
         super(parent);
         this.owner = (TextBuffer3)((owner == null) ? null : owner.retain());
         linkedShape = null;
         adjustments = null;
         pathLeft = 0;
         pathRight = 21600;
         pathTop = 0;
         pathBottom = 21600;
         shapeType = PathShapeType.msoshapeLines;
         vertexBytes = null;
         segmentBytes = null;
         extraBytesA = null;
         extraBytesB = null;
         useAdjustMap = true;
    }

    /**
     * Releases each retained reference and nulls its field, so a second call finds nothing to
     * release; the adjustment items are released by releaseAll before the list itself.
     */
    @Override
    public void dispose()
    {
         if (linkedShape != null){ linkedShape.release();linkedShape = null;}
         if (vertexBytes != null){ vertexBytes.release();vertexBytes = null;}
         if (segmentBytes != null){ segmentBytes.release();segmentBytes = null;}
         if (extraBytesA != null){ extraBytesA.release();extraBytesA = null;}
         if (extraBytesB != null){ extraBytesB.release();extraBytesB = null;}
         if (owner != null){ owner.release();owner = null;}
         CurrencySymbols.releaseAll(adjustments);
         if (adjustments != null){ adjustments.release();adjustments = null;}
    }

    /**
     * Drops the cached bounds whenever the owner text is not empty, so the next onAttach
     * recomputes them.
     */
    @Override
    public final void onChanged()
    {
    	if(!CurrencySymbols.isLengthZero(owner) && bounds != null){
             bounds.release();
             bounds =  null;
    	}
    }

    /**
     * Builds bounds only when none are cached. computeGuideRatios fills x0, y0, x1 and y1; the
     * start is (x0, y0) and setEnd receives the spans x1 - x0 and y1 - y0, not the end point, so
     * x0 = 0.2 and x1 = 0.7 give an X span of 0.5. An axis whose width or height is zero gets 0
     * for both start and span, and if the solver reports failure the box gets only an end of (1,
     * 1).
     */
    @Override
    public final void onAttach()
    {
        if (bounds == null)
        {
             bounds = new BoundingBox();
             DoubleHolder x0 = new DoubleHolder(0.0);
             DoubleHolder y0 = new DoubleHolder(0.0);
             DoubleHolder x1 = new DoubleHolder(0.0);
             DoubleHolder y1 = new DoubleHolder(0.0);
             double width = getWidth();
             double height = getHeight();
             if (ConstraintSolver.computeGuideRatios(owner, adjustments, x0, y0, x1, y1, width, height))
             {
                  boolean xZero = CurrencySymbols.isZero(width);
                  boolean yZero = CurrencySymbols.isZero(height);
                  double startX;
                  if(xZero){
                	  startX = 0.0;
                  } else {
                	  startX = x0.value;
                  }
                  double startY ;
                  double startXValue = startX;
                  if(yZero){
                	  startY = 0.0;
                  } else {
                	  startY = y0.value;
                  }
                  double startYValue = startY;
                  bounds.setStart(startXValue, startYValue);
                  double spanX;
                  if (xZero) {
                	  spanX = 0.0;
                  } else {
                	  double endX = x1.value;
                	  spanX = endX - x0.value;
                  }
                  double spanY;
                  double spanXValue = spanX; 
                  if (yZero) {
                	  spanY = 0.0;
                  } else {
                	  double endY = y1.value;
                	  spanY = endY - y0.value;
                  }
                  double spanYValue = spanY;
                  bounds.setEnd(spanXValue, spanYValue);
             }
             else{
                 bounds.setEnd(1.0,1.0);
             }
        }
    }

	public void onPreUpdate() {
	}

	public void onPostUpdate() {
	}

    @Override
    public void applyChanges(ConnectorShape source, int flags)  {
         // Base fields are applied first; the two flag bits below then pull the owner and the
         // adjustments, but only from another PathShape.
         super.applyChanges(source, flags);
        if (source instanceof PathShape ){
            PathShape other;

            // owner text changed
            if (0 != (flags & 0x8000000))
            {
                // updateOwner records the geometry name, replaces the owner and propagates the
                // update.
                updateOwner((other = (PathShape) source).owner);
            }

            // adjustment values changed
            if (0 != (flags & 0x10000000))
            {
                 ((PathShape) source).copyAdjustmentsTo(this);
            }
        }
    }

    /**
     * Fills displayList from the owner on first use when it is empty, then returns it.
     */
    @Override
    public final NodeArray getOutline()
    {
        if(CurrencySymbols.isEmpty((NodeArray) displayList)){
             addChildren(owner);
    	}
        return displayList;
    }

    /**
     * Rebuilds the ConnectorGeometry children of displayList from the segments getPathPoints
     * returns. Every ConnectorGeometry except shape is removed; if shape is one, the first segment
     * whose index set matches shape's geometry is dropped so shape is not duplicated, and each
     * remaining segment then becomes a new ConnectorGeometry. When getPathPoints yields null or an
     * empty list, displayList is left unchanged.
     */
    @Override
    public final void attachBounds(ShapeBoundsBase shape)
    {
        ObjectList group;
        // The returned list belongs to this method and is released at its end.
        group = getPathPoints();
        if (group != null && 0 < CurrencySymbols.sizeOf((NodeArray) group))
        {
            int count = CurrencySymbols.sizeOf((NodeArray) displayList);
            for (int idx = 0; count > idx; idx++)
            {
                ShapeBoundsBase other;
                if (((other = (ShapeBoundsBase)CurrencySymbols.itemAt( displayList, idx)) instanceof ConnectorGeometry) &&
                    (shape != other))
                {
                     // A removal shifts the later indices, so count shrinks by one and idx is set
                     // to -1, which the loop increment turns into 0 to rescan from the start.
                     CurrencySymbols.removeObject(displayList, idx, true);
                     count--;
                    idx=-1;
                }
            }
            
            if (shape instanceof ConnectorGeometry)
            {
            	ConnectorGeometry geom = (ConnectorGeometry)shape;
                 ConnectorGeometry geom2 = geom;
                 ConnectorGeometry geom3 = geom;
                 ObjectList geometries = geom.shapeData.geometry;
                int segCount = CurrencySymbols.countOf((NodeArray) group);
                
                for (int idx = 0; idx < segCount; idx++)
                {
                    PathSegment segment;

                    // A segment can match only if its geometry list is as long as the shape's.
                    if (CurrencySymbols.sizeOf((NodeArray) (segment =
                    			(PathSegment)CurrencySymbols.itemAt(
                            	group,
                            	idx)).geometry)==
                       CurrencySymbols.sizeOf((NodeArray) geometries))
                    {

                        int segmentSize = CurrencySymbols.sizeOf((NodeArray) segment.geometry);
                        int geometrySize = CurrencySymbols.sizeOf((NodeArray) geometries);
                        int found = 0;
                        // The loop condition resets found to 0 before each pass, so found is 1
                        // after the loop only when every index of segment.geometry was present in
                        // geometries; an empty segment.geometry leaves found at 0 and never
                        // matches.
                        for (int i2 = 0; segmentSize > i2 
                        	&&((found=0)==0); i2++)
                        {
                             ValueAdjustment wanted;
							wanted = (ValueAdjustment)
                                      CurrencySymbols.itemAt(
                                          segment.geometry,
                                          i2);
							
                            found = 0;
                            
                            for (int i3 = 0; geometrySize > i3; i3++)
                            {
                            	ValueAdjustment candidate;
                                candidate = (ValueAdjustment)
                                    CurrencySymbols.itemAt(
                                       geometries,
                                        i3);
                                if (candidate.index ==
                                    wanted.index)
                                {
                                    found = 1;
                                    break;
                                }
                            }
                            // The first missing index ends the check for this segment.
                            if(found == 0)break;
                        }

                        if (1 == found)
                        {
                             CurrencySymbols.removeItem(
                                group,
                                segment,
                                true);
                            // Only the first matching segment is removed.
                            break;
                        }
                    }
                }
            }

            // The count is taken again because the matching segment may have been removed.
            int count2 = CurrencySymbols.countOf((NodeArray) group);
            for (int idx = 0; idx < count2; idx++)
            {
                PathSegment segment;
                ConnectorGeometry geom;
                segment = (PathSegment)
                    CurrencySymbols.itemAt(
                        group,
                        idx);

                 // Each remaining segment gets a new ConnectorGeometry with this shape as its
                 // parent.
                 geom = new ConnectorGeometry(
                         this,
                        segment);

                 CurrencySymbols.addItem(
                      displayList,
                     geom,
                    false);

            }

        }

        // Releases the segment items and then the list obtained from getPathPoints.
        CurrencySymbols.releaseAll(group);
        if (group != null){ group.release();group = null;}
    }

    /**
     * Takes the rotation from parentShape when hasDelegate holds and from the base class
     * otherwise; the two flip queries below follow the same rule.
     */
    @Override
    public final double getEffectiveRotation()
    {
    	 double rotation;
        if (hasDelegate()){ 
        	rotation = ( parentShape).getEffectiveRotation();
        }else {
        	rotation = super.getEffectiveRotation();
        }
       
        return rotation;
    }

    @Override
    public final boolean isFlippedHorizontal()
    {
    	boolean flipped;
        if (hasDelegate()) {
        	flipped = ( parentShape).isFlippedHorizontal();
        }else {
        	flipped = super.isFlippedHorizontal();
        }
        return flipped;
    }

    @Override
    public final boolean isFlippedVertical()
    {
    	boolean flipped;
        if (hasDelegate()) {
        	flipped = ( parentShape).isFlippedVertical();
        }else {
        	flipped = super.isFlippedVertical();
        }
        return flipped;
    }

    /**
     * Replaces linkedShape with a retained reference to owner; the identity check stops the same
     * object from being released before it is retained again.
     */
    public final void addDefaultChildren(TextBuffer3 owner)
    {
        if (linkedShape != owner)
        {
            if (linkedShape != null){ 
            	linkedShape.release();
            	linkedShape = null;
            }

            linkedShape = (TextBuffer3)((owner == null) ? null : owner.retain());
        }
    }

    /**
     * Vertex count taken from the table's width, or 0 when there is no table.
     */
    private int getVertexCount()
    {
        char c = '\0';
        if (vertexBytes != null)
        {
            c = vertexBytes.width;
        }

        return c;
    }

    private boolean readVertex(int idx, DoubleHolder xOut, DoubleHolder yOut)
    {
        boolean found = false;
        
        if (vertexBytes != null && idx >= 0 && idx < vertexBytes.width &&
            vertexBytes.pixels != null &&
            ((long) idx + 1) * ((vertexBytes.height == '\ufff0') ? 4 : 8) <= vertexBytes.pixels.length)
        {
        	
            int rawX;
        	int rawY;
        	int offset;
            // 16-bit little-endian coordinate pairs
            if (vertexBytes.height ==
                '\ufff0')
            {
                // Entry offset is idx * 4, so idx 3 starts at byte 12; the short casts
                // sign-extend, so the bytes 0xff 0xff give -1.
                offset = (idx << 1) << 1;
                short shortX = (short)((vertexBytes.pixels[offset++] & 0xff) +
                              ((vertexBytes.pixels[offset++] & 0xff) << 8));
                 short shortY = (short)((vertexBytes.pixels[offset++] & 0xff) +
                               ((vertexBytes.pixels[offset] & 0xff) << 8));
                rawX = shortX;
                rawY = shortY;
            }
            else
            {
                // Entry offset is idx * 8, so idx 3 starts at byte 24.
                offset = (idx << 1) << 2;
                rawX = (vertexBytes.pixels[offset++] & 0xff) +
                     ((vertexBytes.pixels[offset++] & 0xff) << 8) +
                     ((vertexBytes.pixels[offset++] & 0xff) << 16) +
                     ((vertexBytes.pixels[offset++] & 0xff) << 24);
                rawY = (vertexBytes.pixels[offset++] & 0xff) +
                     ((vertexBytes.pixels[offset++] & 0xff) << 8) +
                     ((vertexBytes.pixels[offset++] & 0xff) << 16) +
                     ((vertexBytes.pixels[offset] & 0xff) << 24);
                 
            }
            
            double x;
            double y;
            x = 0.0;
            y = 0.0;
            // A rectangle of zero width or zero height leaves that coordinate at 0 instead of
            // dividing by zero. With pathLeft 0, pathRight 21600 and rawX 10800, x is 0.5; raw
            // values outside the rectangle give results below 0 or above 1.
            if (pathRight != pathLeft)
            {
                x = (1.0 * (rawX - pathLeft)) /
                    (pathRight -
                     pathLeft);
            }
            if (pathBottom != pathTop)
            {
                y = (1.0 * (rawY - pathTop)) /
                    (pathBottom -
                     pathTop);
            }
            xOut.value = x;
            yOut.value = y;
            found = true;
        }
        return found;
    }

    /**
     * Segment count taken from the table's width, or 0 when there is no table.
     */
    private int getSegmentCount()
    {
        char c = '\0';
        
        if (segmentBytes != null)
        {
            c = segmentBytes.width;
        }
        return c;
    }

    /**
     * Decodes segment idx from two bytes: the low three bits of the first byte give the
     * PathSegmentType, first >> 3 masked to 8 bits gives the PathEscape, and the second byte goes
     * to extra. It returns false and leaves the holders unchanged when the table is missing, idx
     * is out of range or the array is too short.
     */
    private boolean readSegment(int idx, PathVerbHolder verb, PathEscapeHolder escape, IntHolder extra)
    {
        boolean found = false;
        byte first;
        
        if (segmentBytes != null && idx >= 0 && idx < segmentBytes.width &&
            segmentBytes.pixels != null &&
            ((long) idx + 1) * 2 <= segmentBytes.pixels.length)
        {
        	
            int offset = (idx <<1);
            PathSegmentType type = PathSegmentType.fromValue((first = segmentBytes.pixels[offset++]) & 0x07);
            PathEscape esc =PathEscape.fromValue((first >> 3) & 0xff);
            byte second = segmentBytes.pixels[offset];
            verb.verb = type;
            escape.escape = esc;
            extra.value = (int)second;
            found = true;
        }
   
        return found;
    }

    /**
     * Records the new geometry name through the text properties when they exist, then stores the
     * owner and propagates the change.
     */
    private void updateOwner(TextBuffer3 owner)
    {
        EscherShapeOptions recorder;
        if ((recorder = getTextProps())!= null)
        {
             recorder.setGeometryName(this, owner);
        }
         setOwner(owner);
         propagateUpdate();
    }

    /**
     * Stores a retained reference to owner only when isSameText reports that its text differs from
     * the current owner's; equal text keeps the existing object.
     */
    public final void setOwner(TextBuffer3 owner)
    {
        if (!CurrencySymbols.isSameText(this.owner, owner))
        {
            if (this.owner != null){ this.owner.release();this.owner = null;}
            this.owner = (TextBuffer3)((owner == null) ? null : owner.retain());
        }
    }

    /**
     * Loads adjustments from ConstraintSolver.getAdjusted on first use. It does nothing while
     * owner is null or once a list exists, so resetAdjustments is needed to reload.
     */
    public final void ensureAdjustments()
    {
        if (adjustments == null && owner != null)
        {
            adjustments =
                ConstraintSolver.getAdjusted(owner);
        }

    }

    /**
     * Pushes each of this shape's adjustments onto target through setAdjustment, so each copy is
     * recorded and propagated; applyAdjustment ignores any index that target does not already
     * hold.
     */
    private void copyAdjustmentsTo(PathShape target)
    {
        int count = CurrencySymbols.countOf((NodeArray) adjustments);
        
        for (int i = 0; i < count; i++)
        {
        	 ValueAdjustment adjustment;
            adjustment = (ValueAdjustment)CurrencySymbols.itemAt(adjustments, i);

            target.setAdjustment(adjustment.index, adjustment.value);
        }
    }

    /**
     * Copies this shape's adjustments onto target through applyAdjustment, which neither records
     * nor propagates; indices that target lacks are ignored.
     */
    private void copyAdjustmentsFrom(PathShape target)
    {
        int count = CurrencySymbols.countOf((NodeArray) adjustments);

        for (int i = 0; i < count; i++)
        {
            ValueAdjustment adjustment;
            adjustment = ( ValueAdjustment)
                CurrencySymbols.itemAt(
                    adjustments,
                    i);

             target.applyAdjustment(
                adjustment.index,
                adjustment.value);
        }
    }

    /**
     * Takes the guide-based path only when useGuides is set and displayList is still empty;
     * otherwise the solver gets a list built from the existing entries.
     */
    @Override
    public final  ObjectList computeGeometry(TextBuffer3 owner, boolean useGuides)
    {
         ObjectList list;
        if (useGuides && 0 == CurrencySymbols.sizeOf((NodeArray) displayList))
        {
            list = computeGeometryWithGuides(owner);
        }
        else
        {
            list = computeGeometryFromList(owner);
        }
        return list;
    }

    /**
     * Fills the display list and adjustments and solves the geometry for the current width and
     * height, then writes each adjustment value into every display-list geometry entry with the
     * same index. The solver builds the returned list before that copy, so the copy only updates
     * the children.
     */
    private ObjectList computeGeometryWithGuides(TextBuffer3 owner)
    {
         ObjectList list;
         double width;
         double height;
         width = getWidth();


         height = getHeight();

         addChildren(owner);
         ensureAdjustments();
         list = ConstraintSolver.solveWithFlag(
                owner,
                width,
                height,
                adjustments);

        if (adjustments != null)
        {
            int count = CurrencySymbols.countOf((NodeArray) displayList);
            for (int i = 0; i < count; i++)
            {
                ShapeBoundsBase shape;
               
                if ((shape = (ShapeBoundsBase)CurrencySymbols.itemAt( displayList, i) )instanceof ConnectorGeometry)
                {
                	ObjectList geometries;
                    ConnectorGeometry geom = (ConnectorGeometry)shape;
                    
                    geometries = geom.shapeData.geometry;
                     int count1 = CurrencySymbols.countOf((NodeArray) geometries);
                    for (int i1 = 0; i1 < count1; i1++)
                    {
                        ValueAdjustment target;
                        target = (ValueAdjustment)
                            CurrencySymbols.itemAt(
                                geometries,
                                i1);

                        // The first adjustment with a matching index wins, and geometry entries
                        // with no match keep their value.
                        int count2 = CurrencySymbols.countOf((NodeArray) adjustments);
                        for (int i2 = 0; i2 < count2; i2++)
                        {
                             ValueAdjustment adjustment;
                             adjustment = (ValueAdjustment)
                                CurrencySymbols.itemAt(
                                    adjustments,
                                    i2);

                            if (adjustment != null &&
                                target.index == adjustment.index)
                            {
                                target.value = adjustment.value;
                                break;
                            }
                        }
                    }

                }
            }

        }
        return list;
    }

    /**
     * Gathers ValueAdjustment entries into a new list, each added through addItemAt under its own
     * index. They come from the display-list geometries when useAdjustMap is set and from
     * adjustments otherwise; the method solves with that list and then releases it and its items.
     */
    private ObjectList computeGeometryFromList(TextBuffer3 owner)
    {
         ObjectList list1, list2;
         double width;
        
         double height;
         width = getWidth();
        
         height = getHeight();
       
         list1 = CurrencySymbols.newEmptyList();

        if (useAdjustMap)
        {
            int count = CurrencySymbols.countOf((NodeArray) displayList);
            for (int i = 0; i < count; i++)
            {
                ShapeBoundsBase shape;
                if ((shape = ( ShapeBoundsBase)
                    	CurrencySymbols.itemAt(
                        displayList,
                        i)) instanceof ConnectorGeometry)
                {
                	ObjectList geometries;
                    ConnectorGeometry geom = (ConnectorGeometry)shape;

                    geometries = geom.shapeData.geometry;
                    int count1 = CurrencySymbols.countOf((NodeArray) geometries);
                    for (int i1 = 0; i1 < count1; i1++)
                    {
                         ValueAdjustment adjustment;
                         adjustment = (ValueAdjustment)
                            CurrencySymbols.itemAt(
                            geometries,
                               i1);

                         CurrencySymbols.addItemAt(
                          list1,
                        adjustment.index,
                            adjustment);
                    }
                }
            }
            
        }
        else
        {
            int count = CurrencySymbols.countOf((NodeArray) adjustments);
            for (int i = 0; i < count; i++)
            {
                ValueAdjustment adjustment;
                adjustment = (ValueAdjustment)
                    CurrencySymbols.itemAt(
                        adjustments,
                        i);

                CurrencySymbols.addItemAt(
                    list1,
                    adjustment.index,
                    adjustment);
            }

        }

         list2 = ConstraintSolver.solveWithFlag(
            owner,
            width,
            height,
            list1);

        CurrencySymbols.releaseAll(list1);
        
        if (list1 != null){ list1.release();list1 = null;}
        
        return list2;
    }

    /**
     * Loads adjustments if needed and returns how many there are.
     */
    public final int getAdjustmentCount()
    {
        ensureAdjustments();

        return CurrencySymbols.countOf((NodeArray) adjustments);
    }

    /**
     * Returns the value of the last adjustment whose index equals index, since the loop does not
     * stop at a match, or d when none matches.
     */
    public final double getAdjustment(int index, double d)
    {
        ValueAdjustment found = null;
        ensureAdjustments();

        int count = CurrencySymbols.countOf((NodeArray) adjustments);

        for (int i = 0; i < count; i++)
        {
             ValueAdjustment adjustment;
             adjustment = (ValueAdjustment)
                CurrencySymbols.itemAt(
                    adjustments,
                    i);

            if (adjustment != null &&
                adjustment.index == index)
            {
                found = adjustment;
            }
        }

        return (found != null) ? found.value : d;
    }

    /**
     * Records the value through the text properties when they exist, applies it and then
     * propagates the update.
     */
    public final void setAdjustment(int index, double d)
    {
         EscherShapeOptions recorder;
        
        
        if ((recorder = getTextProps()) != null){
             recorder.setNumericProperty(
                this,
                index,
                d);
        }
         applyAdjustment(index, d);
         propagateUpdate();
    }

    /**
     * Updates only the first entry with a matching index, and an index not in the list adds
     * nothing. onAdjustmentsChanged runs either way and is empty in this class.
     */
    public final void applyAdjustment(int index, double b)
    {
        ensureAdjustments();
        int count = CurrencySymbols.countOf((NodeArray) adjustments);

        for (int i = 0; i < count; i++)
        {
            ValueAdjustment adjustment;
            adjustment = (ValueAdjustment)
                CurrencySymbols.itemAt(
                    adjustments,
                    i);
            if (adjustment != null &&
                adjustment.index == index)
            {
                adjustment.value =b;
                break;
            }
        }
         onAdjustmentsChanged();
    }

    /**
     * Same record, apply and propagate order as setAdjustment, applied to one edge of the path
     * rectangle.
     */
    private void setPropertyValue(int index, char c)
    {
         EscherShapeOptions recorder;
       
        
        if ((recorder = getTextProps()) != null)
        {
            recorder.setCharProperty(
                this,
                index,
                c);
        }

         applyPropertyValue(index, c);
         propagateUpdate();
    }

    // '\u0140'..'\u0143' select the left, top, right and bottom edge of the path rectangle
    public final void applyPropertyValue(int value, char c)
    {
        // Any other selector value leaves the rectangle unchanged.
        switch (c)
        {
            case '\u0140':
                pathLeft = value;
                break;
            case '\u0141':
                pathTop = value;
                break;
            case '\u0142':
                pathRight = value;
                break;
            case '\u0143':
                pathBottom = value;
                break;
        }
    }

    /**
     * Stores the type first, then records it and propagates; applyShapeType below only stores it.
     */
    private void setShapeType(PathShapeType type)
    {
         PathShapeType type2 = type;
        PathShape shape1 = this;
        
        shapeType = type2;
        
         EscherShapeOptions recorder;
        
        
        if ((recorder = getTextProps()) != null)
        {
             recorder.setShapeLines(
                this,
               type);

        }

        propagateUpdate();
    }

    public final void applyShapeType(PathShapeType shapeType)
    {
        this.shapeType = shapeType;
    }

    /**
     * Unlike the other setters, this stores the block before recording it, then propagates.
     */
    private void setVertexBytes(PixelBlock bytes)
    {
        applyVertexBytes(bytes);

         EscherShapeOptions recorder;
       
        
        if ((recorder = getTextProps()) != null)
        {
             recorder.setShapeBmb(
                this,
               bytes);

        }

        propagateUpdate();
    }

    /**
     * Replaces the vertex table without recording or propagating.
     */
    public final void applyVertexBytes(PixelBlock bytes)
    {
        if (vertexBytes != null){ vertexBytes.release(); vertexBytes = null;}
        vertexBytes = (PixelBlock)((bytes == null) ? null : bytes.retain());
    }

    /**
     * Replaces the segment table with a retained reference, without recording or propagating; the
     * identity check stops the same block from being released before it is retained again.
     */
    public final void setSegmentBytes(PixelBlock bytes)
    {
        if (bytes != segmentBytes)
        {
            if (segmentBytes != null){ 
            	segmentBytes.release();segmentBytes=null;
            }
            segmentBytes = (PixelBlock)((bytes == null) ? null : bytes.retain());
        }
    }

    /**
     * Creates a shape with the same parent and owner; copyPropertiesTo or copyPropertiesToRaw
     * fills in the rest.
     */
    @Override
    public ShapeNode3 createInstance()
    {
        return new PathShape(parent, owner);
    }

    /**
     * Copies every path field onto shape through the recording setters, so shape's text properties
     * record each change and each change is propagated. Adjustments go through setAdjustment and
     * only reach indices that shape already has. The cast throws ClassCastException if shape is
     * not a PathShape.
     */
    @Override
    public void copyPropertiesTo(ShapeNode3 shape)
    {
        PathShape shape1 = (PathShape)shape;
        super.copyPropertiesTo((ShapeNode3) shape1);
        shape1.setOwner(owner);
        
        shape1.linkedShape = (TextBuffer3)((linkedShape == null) ? null : linkedShape.retain());
        shape1.setVertexBytes(vertexBytes);
        shape1.setSegmentBytes(segmentBytes);
        if (shape1.extraBytesA != null){ shape1.extraBytesA.release();shape1.extraBytesA = null;}
        shape1.extraBytesA = (PixelBlock)((extraBytesA == null) ? null : extraBytesA.retain());
        if (shape1.extraBytesB != null){ shape1.extraBytesB.release();shape1.extraBytesB = null;}
        shape1.extraBytesB = (PixelBlock)((extraBytesB == null) ? null : extraBytesB.retain());

         copyAdjustmentsTo(
            shape1);
        // Rebuilds the target's display children from the owner before the type and rectangle are
        // set.
        shape1.addChildren(owner);
        shape1.setShapeType(shapeType);
        shape1.setPropertyValue(pathLeft, '\u0140');
       
        shape1.setPropertyValue(pathRight, '\u0142');
        shape1.setPropertyValue(pathTop, '\u0141');
        shape1.setPropertyValue(pathBottom, '\u0143');
    }

    /**
     * Same copy as copyPropertiesTo, but through the apply methods and direct field stores, so
     * nothing is recorded and propagateUpdate is not called.
     */
    @Override
    public void copyPropertiesToRaw(ShapeNode3 shape)
    {
        PathShape shape1 = (PathShape)shape;
        super.copyPropertiesToRaw(shape1);
        shape1.setOwner(owner);
       
        shape1.linkedShape = (TextBuffer3)((linkedShape == null) ? null : linkedShape.retain());
        
        shape1.applyVertexBytes(vertexBytes);
        shape1.setSegmentBytes(segmentBytes);
        if (shape1.extraBytesA != null){ shape1.extraBytesA.release();shape1.extraBytesA = null;}
        shape1.extraBytesA = (PixelBlock)((extraBytesA == null) ? null : extraBytesA.retain());
        if (shape1.extraBytesB != null){ shape1.extraBytesB.release();shape1.extraBytesB = null;}
        shape1.extraBytesB = (PixelBlock)((extraBytesB == null) ? null : extraBytesB.retain());

         copyAdjustmentsFrom(
            shape1);
        shape1.addChildren(owner);
        PathShapeType type =  this.shapeType;
        PathShape shape2 = shape1;
        shape1.shapeType = type;
        shape1.applyPropertyValue(
            pathLeft,
            '\u0140');
        shape1.applyPropertyValue(
            pathRight,
            '\u0142');

        shape1.applyPropertyValue(
            pathTop,
            '\u0141');

        shape1.applyPropertyValue(
            pathBottom,
            '\u0143');
    }

    /**
     * Releases the child list only while an owner exists; with no owner the list is kept.
     */
    @Override
    public final void clearChildList()
    {
        if (owner != null)
        {
        	  CurrencySymbols.releaseAll(childList);
        	 
        	  if (childList != null){ childList.release();childList = null;}
        }
    }

    /**
     * Builds childList. When vertices exist, a single Path2 is built from the tables: with
     * segments, each verb takes vertices in order, and without segments the vertices form one
     * closed polyline. With no vertices the list comes from computeShapeGeometry, and only when an
     * owner exists.
     */
    @Override
    public void buildPath(boolean releaseOwner)
    {
        int count = getVertexCount();
        if (count > 0)
        {
            childList = CurrencySymbols.newEmptyList();
             Path2 path = new Path2();

             CurrencySymbols.addItem(
                childList,
                path,
                false);

            int segmentCount = getSegmentCount();
            int vertex;
            DoubleHolder x1;
            DoubleHolder y1;
            DoubleHolder x2;
            DoubleHolder y2;
            DoubleHolder x3;
            DoubleHolder y3;
            if (segmentCount > 0)
            {
                vertex = 0;
                x1 = new DoubleHolder(0.0);
                y1 =new DoubleHolder(0.0);
                x2 = new DoubleHolder(0.0);
                y2 = new DoubleHolder(0.0);
                x3 = new DoubleHolder(0.0);
                y3 = new DoubleHolder(0.0);
				for (int i2 = 0; segmentCount > i2; i2++)
                {
                    // These defaults stay in place if readSegment cannot read the segment.
                    PathVerbHolder verb = new PathVerbHolder(PathSegmentType.msopathLineTo);
                    PathEscapeHolder escape = new PathEscapeHolder(PathEscape.msopathEscapeExtension);
                    IntHolder extra;
                    extra = new IntHolder(0);
                    readSegment(
                        i2,
                        verb,
                        escape,
                        extra);

                    // A LineTo with extra 128 is skipped and takes no vertex.
                    if ((PathSegmentType.msopathLineTo == verb.verb &&
                        128 == extra.value))
                    {
                        continue;
                    }
                    // Stops once the vertex cursor passes the vertex count.
                    if(count < vertex)break;
                    
                    // A LineTo with extra 64 takes one vertex.
                    if ((PathSegmentType.msopathLineTo == verb.verb &&
                        64 == extra.value))
                    {

                        readVertex(
                            vertex,
                            x1,
                            y1);

                        vertex++;
                        double ax, ay;
                        ax = x1.value;
                        ay = y1.value;
                         path.lineTo(ax,ay);


                    }
                    else if ((PathSegmentType.msopathCurveTo == verb.verb &&
                        32 == extra.value))
                    {
                        // A CurveTo with extra 32 reads three vertices in order, two control
                        // points and then the end point.
                        readVertex(
                            vertex,
                            x1,
                            y1);

                        vertex++;
                        readVertex(
                            vertex,
                            x2,
                            y2);

                        vertex++;
                        readVertex(
                            vertex,
                            x3,
                            y3);

                        vertex++;

                         path.cubicTo(
                            x1.value, y1.value, x2.value, y2.value,
                            x3.value, y3.value);
                    }
                    else if ( PathSegmentType.msopathCurveTo == verb.verb &&
                        0 == extra.value)
                    {

                        // A CurveTo with extra 0 takes one vertex and draws a straight line to it.
                        readVertex(
                            vertex,
                            x1,
                            y1);

                        vertex++;
                        double ax, ay;
                        ax = x1.value;
                        ay = y1.value;
                         path.lineTo(ax, ay);

                    }
                    else if (PathSegmentType.msopathMoveTo == verb.verb)
                    {

                        // A MoveTo starts a new subpath at the next vertex.
                        readVertex(
                            vertex,
                            x1,
                            y1);

                        vertex++;
                        double x, y;
                        x = x1.value;
                        y = y1.value;
                        path.moveTo(x,y);


                    }
                    else if (PathSegmentType.msopathClose == verb.verb)
                    {
                         // Close and End both close the current subpath and take no vertex.
                         path.close();
                    }
                    else if (PathSegmentType.msopathEnd == verb.verb)
                    {
                         path.close();
                    }
                    else if (PathSegmentType.msopathEscape != verb.verb)
                    {
                        PathSegmentType clientEscape = PathSegmentType.msopathClientEscape;
                    }
                }
            }
            else
            {
                // Without segment data, vertex 0 starts the path, each later vertex adds a line
                // and the path is closed at the end; three vertices give moveTo, lineTo, lineTo,
                // close.
                for (int i2 = 0; i2 < count; i2++)
                {
                    double ax, ay;
                    x1 = new DoubleHolder(0.0);
                    y1 =new DoubleHolder(0.0);

                    readVertex(i2, x1, y1);
                    if (i2 == 0)
                    {
                        ax =x1.value;
                        ay =y1.value;
                        path.moveTo(ax, ay);

                    }
                    else
                    {

                        ax = x1.value;
                        ay = y1.value;
                        path.lineTo(ax, ay);
                    }
                }
                path.close();
            }

            // After the owner is released, an empty displayList is filled through addChildren with
            // the owner now null.
            if (releaseOwner){ 
            	if (owner != null) {
            		owner.release();
            		owner = null; 
            	}
            	owner = null;
            	if (0 == CurrencySymbols.sizeOf((NodeArray) displayList))
            	{
            		addChildren(owner);
            	}
            }
        }
        else
        {
            // Geometry-based childList; computeShapeGeometry receives releaseOwner as its
            // useGuides flag.
            if(owner != null){
            	childList =
                computeShapeGeometry(releaseOwner);
            }
        }
    }

    /**
     * Returns solver segments for the current width and height only when useAdjustMap is set, and
     * null otherwise. solveAt is used while no adjustments are loaded and solveWith once they are;
     * the caller releases the result, as attachBounds does.
     */
    @Override
    public final ObjectList getPathPoints()
    {
         ObjectList list = null;
        PathShape shape1 = this;
        if (useAdjustMap)
        {
        	double width, height;
            width = shape1.getWidth();
            height = shape1.getHeight();
            if (adjustments == null)
            {
                list = ConstraintSolver.solveAt(
                    owner,
                    width,
                    height);
            }
            else
            {
                 list = ConstraintSolver.solveWith(
                    owner,
                    width, height,
                    adjustments);
            }

        }

        return list;
    }

    /**
     * Returns null when the owner text has zero length and otherwise delegates to computeGeometry.
     */
    private ObjectList computeShapeGeometry(boolean useGuides)
    {
         ObjectList list;
        list = ( ObjectList)null;

        if (!CurrencySymbols.isLengthZero(owner))
        {
            list = computeGeometry(
                owner,
                useGuides);
        }

        return list;
    }

    /**
     * Counts the bytes checkCompatible writes, in the same order. That is the base record, both
     * strings, a 4-byte adjustment count and 12 bytes per adjustment, then six 4-byte values (four
     * path edges, the shape type and the vertex-block size). After them come the vertex block, a
     * 4-byte size before each other block, and a final byte for useAdjustMap.
     */
    @Override
    public int getRecordSize()
    {
        int size = super.getRecordSize();
        size += CurrencySymbols.recordSize(owner);
        size += CurrencySymbols.recordSize(linkedShape);
        size += 4;
        int count = CurrencySymbols.countOf((NodeArray) adjustments);

        for (int i = 0; i < count; i++)
        {
            CurrencySymbols.itemAt(
                    adjustments,
                    i);
            size += 12;
        }

        size += 4;
        size += 4;
        size += 4;
        size += 4;
        size += 4;
        size += 4;

        if (vertexBytes != null)
        {
            size += vertexBytes.totalSize();
        }

        size += 4;

        if (segmentBytes != null)
        {
            size += segmentBytes.totalSize();
        }

        size += 4;

        if (extraBytesA != null)
        {
            size += extraBytesA.totalSize();
        }

        size += 4;

        if (extraBytesB != null)
        {
            size += extraBytesB.totalSize();
        }

        size++;

        return size;
    }

    /**
     * Reads the fields in the order checkCompatible writes them. The returned flag reflects only
     * the base read and the two string reads, and the later reads do not change it. A count or
     * block size of zero or less leaves that field as it was.
     */
    @Override
    public boolean readFrom(BinaryReader reader, LinkedSource source)
    {
    	ObjectHolder4 holder;
        boolean ok = super.readFrom(reader,source);
        holder = new ObjectHolder4();
        if(ok){
        	 ok = CurrencySymbols.readStringInto(reader,holder,1);
        }
      
        // The owner is replaced by whatever holder yields, whether or not the string read
        // succeeded.
        if (owner != null){ owner.release();owner = null;}
        owner = holder.takeText();
       
        if(ok){
        	ok = CurrencySymbols.readStringInto(
                reader,
               holder,
                1);
        }
      
        linkedShape = holder.takeText();

          int count;
        if ((count= CurrencySymbols.readIntValue(reader)) > 0)
        {
            adjustments = CurrencySymbols.newEmptyList();
            
            for (int i = 0; i < count; i++)
            {
                ValueAdjustment adjustment;
                 adjustment = new ValueAdjustment(0, 0.0);
                 adjustment.readFrom(reader);

                 CurrencySymbols.addItem(
                    adjustments,
                    adjustment,
                    false);
            }

        }
        // The edges come in the order left, right, top, bottom, unlike the order of the field
        // declarations.
        pathLeft = CurrencySymbols.readIntAlt(reader);
        
        pathRight = (CurrencySymbols.readIntAlt(reader));
        
        pathTop = (CurrencySymbols.readIntAlt(reader));
       
        pathBottom = (CurrencySymbols.readIntAlt(reader));

       
        shapeType = PathShapeType.fromValue( CurrencySymbols.readInt(reader));

        int size1;
        // Each block is read in full into a byte array of the stated size, which
        // PixelBlock.readFrom then parses from offset 0.
        if (( size1= CurrencySymbols.readIntValue(reader)) > 0)
        {
            vertexBytes =  new PixelBlock();
           
            byte[] bytes = new byte[size1];
            CurrencySymbols.readBytesChecked(reader,bytes,0,size1,true);
            IntHolder offset;
            offset = new IntHolder(0);
            vertexBytes.readFrom(
                bytes,
                 offset);

        }

        int size2;
        if ((size2 = CurrencySymbols.readIntValue(reader)) > 0)
        {
            segmentBytes = new PixelBlock();
            byte[] bytes = new byte[size2];
            CurrencySymbols.readBytesChecked(reader,bytes,0,size2,true);
            
            IntHolder offset;
            offset = new IntHolder(0);
            segmentBytes.readFrom(
               bytes,
                 offset);
        }

        int size3;
        if (( size3= CurrencySymbols.readIntValue(reader)) > 0)
        {
            extraBytesA = new PixelBlock();
            
            byte[] bytes = new byte[size3];
             CurrencySymbols.readBytesChecked(reader,bytes,0,size3,true);
            
            IntHolder offset;
            offset = new IntHolder(0);
            extraBytesA.readFrom(
                bytes,
                 offset);
        }

        int size4;
        if (( size4= CurrencySymbols.readIntValue(reader)) > 0)
        {
            extraBytesB = new PixelBlock();
           
            byte[] bytes = new byte[size4];
            CurrencySymbols.readBytesChecked(reader,bytes,0,size4,true);
            
            IntHolder offset;
            offset = new IntHolder(0);
            extraBytesB.readFrom(
                bytes,
                 offset);
        }

        // The trailing flag is read last; holder is released once both strings have been taken
        // from it.
        useAdjustMap = CurrencySymbols.readBoolean(
            reader);
         holder.release();
        return ok;
    }

    /**
     * Writes the record in the order readFrom reads it and returns true only when every write
     * succeeded. Each flag from i1 to i12 is set only when the previous one is set and its own
     * write succeeds, and the && short-circuits, so after the first failure no further data
     * reaches writer and the result is false.
     */
    @Override
    public boolean checkCompatible(AlignedReader writer, LinkedSource source)
    {       
    boolean result;
    boolean ok;
    int i1 = 0,
          i2 = 0,
          i3 = 0,
          i4 = 0,
          i5 = 0,
          i6 = 0,
          i7 = 0,
          i8 = 0,
          i9 = 0,
          i10= 0,
          i11=0,
          i12=0;
         ok = super.checkCompatible(writer, source);
        if (ok && CurrencySymbols.writeString(writer, owner)){
        	i1=1;
        }
        
        if (0!=i1 && CurrencySymbols.writeString(writer, linkedShape)){
        	i2=1;
        }

        // The adjustment count is written before the entries so that readFrom knows how many to
        // read.
        int count = CurrencySymbols.countOf((NodeArray) adjustments);
       

        if (0!=i2 && CurrencySymbols.writeIntValue(writer, count)){
        	i3=1;
        }

        int count2 = CurrencySymbols.countOf((NodeArray) adjustments);
        for (int i = 0; i < count2; i++)
        {
            ValueAdjustment adjustment;
            adjustment = (ValueAdjustment)CurrencySymbols.itemAt(adjustments,i );
            // Once i3 is 0, the remaining writeTo calls are skipped.
            i3 = (i3 != 0 && adjustment.writeTo(writer)) ? 1 : 0;
        }

        if (0!=i3 && CurrencySymbols.writeIntAlt(writer, pathLeft)){
        	i4=1;
        }

        if (0!=i4 && CurrencySymbols.writeIntAlt(writer, pathRight)){
        	 i5=1;
        }

        if (0!=i5 && CurrencySymbols.writeIntAlt(writer, pathTop)){
        	 i6=1;
        }

        if (0!=i6 && CurrencySymbols.writeIntAlt(writer, pathBottom)){
        	 i7=1;
        }

        
        if (0!=i7 && CurrencySymbols.writeInt(writer, shapeType.value)){
        	i8=1;
        }

        // A missing block is written as size 0 with no bytes, which readFrom treats as absent.
        int vertexSize = (vertexBytes != null) ? vertexBytes.totalSize() : 0;

        if (0!=i8 && CurrencySymbols.writeIntValue(writer, vertexSize)){
        	i9=1;
        }

        if (vertexSize > 0)
        {
            // The block is serialized into a buffer of exactly totalSize bytes before the buffer
            // is written.
            byte[] bytes = new byte[vertexSize];
            IntHolder offset;
            offset = new IntHolder(0);
            vertexBytes.writeTo(
                bytes,
                offset);
            i9 = (i9 != 0 && CurrencySymbols.writeBytesRange(writer, bytes, 0, vertexSize))?
                		1:
                		0;
        }

        int segmentSize = (segmentBytes != null) ? segmentBytes.totalSize() : 0;

        if (0!=i9 && CurrencySymbols.writeIntValue(writer, segmentSize)){
        	i10=1;
        }

        if (segmentSize > 0)
        {
            byte[] bytes = new byte[segmentSize];
            IntHolder offset;
            offset = new IntHolder(0);
            segmentBytes.writeTo(
                bytes,
                offset);
            i10 = (i10 != 0 && CurrencySymbols.writeBytesRange(
                writer,
                bytes,
                0,
                segmentSize))?
                		1:
                		0;
        }

        int extraSizeA = (extraBytesA != null) ? extraBytesA.totalSize() : 0;

        if (i10!=0 && CurrencySymbols.writeIntValue(writer, extraSizeA)){
        		i11=1;
        }

        if (extraSizeA > 0)
        {
            byte[] bytes = new byte[extraSizeA];
            IntHolder offset;
            offset = new IntHolder(0);
            extraBytesA.writeTo(
                bytes,
                offset);
            i11 = (i11 != 0 && CurrencySymbols.writeBytesRange(
                writer,
                bytes,
                0,
                extraSizeA))?
                		1:
                		0;
        }

        int extraSizeB = (extraBytesB != null) ? extraBytesB.totalSize() : 0;

        if (i11!=0 && CurrencySymbols.writeIntValue(writer, extraSizeB)){
        		i12=1;
        }

        if (extraSizeB > 0)
        {
            byte[] bytes = new byte[extraSizeB];
            IntHolder offset;
            offset = new IntHolder(0);
            extraBytesB.writeTo(
                bytes,
                offset);
            i12 = (i12 != 0 && CurrencySymbols.writeBytesRange(
                writer,
                bytes,
                0,
                extraSizeB))?
                		1:
                		0;
        }

        result = (i12!=0 &&
            CurrencySymbols.writeBoolean(
                writer,
                useAdjustMap));

        return result;
    }

	/**
	 * Drops the adjustment list and its items and marks the shape dirty; the next
	 * ensureAdjustments reloads the list from the owner.
	 */
	public void resetAdjustments() {
		  CurrencySymbols.releaseAll(adjustments);
          if (adjustments != null){ adjustments.release();adjustments = null;}
         PathShape shape1 = this;
         dirty = true;
	}

	public void onAdjustmentsChanged() {
	}

	/**
	 * True only for a picture placeholder that has a placeholder index, is not flipped and has a
	 * parentShape that is also a picture placeholder; rotation, flips and the child list then come
	 * from the parent.
	 */
	private boolean hasDelegate()
    {
        boolean result = false;
        PathShape shape1 = this;
        if (layerType ==
            PlaceholderType._st_picture &&
            hasPlaceholderIndex() &&
            !isFlipped() && parentShape != null)
        {
            result = parentShape.layerType ==
                PlaceholderType._st_picture;
        }

        return result;
    }

	/**
	 * Returns the parent's child list when hasDelegate holds and this shape's own otherwise,
	 * creating the list if needed.
	 */
	@Override
	public final NodeArray getChildList() {
		NodeArray result;
        if (hasDelegate()){
            result = parentShape.childListOrCreate();
        }else {
            result = childListOrCreate();
        }
        return result;
	}
}
