/*
 * A handle that places a connector point on a shape from a vertex stored as fractions of the
 * shape's raw bounds. onBind turns the fractions into coordinates and onMoved turns a dragged
 * position back into fractions, both mirroring across the bounds when the shape is flipped, so the
 * two undo each other. For path shapes onMoved also lets the constraint solver adjust the segment
 * and pushes the resulting adjustment values into the shape.
 */
package app.sheet;

final class ConnectorGeometry extends ShapeBoundsBase
{
    
    public PathSegment shapeData = null;


    public ConnectorGeometry(ConnectorShape sr3, PathSegment sel)
    {
        super(sr3);
        
        // The segment is retained here and released in dispose, so this object owns one reference.
        PathSegment segment = sel == null ? null : (PathSegment) sel.retain();
        shapeData = segment;
    }


    @Override
    public final void dispose()
    {
        if (shapeData != null)
        {
            shapeData.release();
            shapeData = null;
        }
    }


    @Override
    public final boolean canMove()
    {
        return false;
    }


    @Override
    public final void onBind(DoubleHolder x, DoubleHolder y)
    {
        double newX, newY;

        DoubleHolder minX = new DoubleHolder(0.0), minY = new DoubleHolder(0.0),
            maxX = new DoubleHolder(0.0), maxY = new DoubleHolder(0.0);
        shape.getRawBounds(minX, minY, maxX, maxY);

        // With bounds 0 to 200 and a fraction of 0.25, x is 50; if flipped horizontally it becomes
        // 200 - 50 = 150.
        newX = minX.value + ((maxX.value - minX.value) * shapeData.vertex.x);
        newY = minY.value + ((maxY.value - minY.value) * shapeData.vertex.y);
        boolean hFlip = shape.flipHorizontal,
            vFlip = shape.flipVertical;

        if (hFlip)
        {
            newX = maxX.value - (newX - minX.value);
        }
        if (vFlip)
        {
            newY = maxY.value - (newY - minY.value);
        }

        if (x != null) x.value = newX;
        if (y != null) y.value = newY;
    }


    @Override
    public final void onMoved(double newX, double newY)
    {
        DoubleHolder minX = new DoubleHolder(0.0), minY = new DoubleHolder(0.0),
            maxX = new DoubleHolder(0.0), maxY = new DoubleHolder(0.0);
        shape.getRawBounds(minX, minY, maxX, maxY);

        double cx = maxX.value - minX.value;
        double cy = maxY.value - minY.value;
        double hx, hy;
        boolean hFlip = shape.flipHorizontal,
            vFlip = shape.flipVertical;

        if (hFlip)
        {
            // Reverses onBind: a flipped x of 150 in bounds 0 to 200 gives (200 - 150) / 200 =
            // 0.25.
            hx = (maxX.value - newX) / cx;
        }
        else
        {
            hx = (newX - minX.value) / cx;
        }
        if (vFlip)
        {
            hy = (maxY.value - newY) / cy;
        }
        else
        {
            hy = (newY - minY.value) / cy;
        }

        shapeData.vertex.x = hx;
        shapeData.vertex.y = hy;

        if (shape instanceof PathShape)
        {
            PathShape shape2 = (PathShape) shape;
            shape2.ensureAdjustments();
            ObjectList ary = ConstraintSolver.refineSegment(
                shapeData, shape2.adjustments, cx, cy);
            CurrencySymbols.isEmpty(shapeData.geometry);
            // The old geometry list is released before the solver's list replaces it.
            if (shapeData.geometry != null)
            {
                shapeData.geometry.release();
                shapeData.geometry = null;
            }
            ObjectList array = ary;
            shapeData.geometry = ary;
            // The vertex is then replaced by the point the solver evaluates for the refined
            // segment.
            Vertex pv = ConstraintSolver.evaluateSegment(
                shapeData, cx, cy);
            newX = pv.x;
            newY = pv.y;
            shapeData.vertex.x = newX;
            shapeData.vertex.y = newY;
            int n = CurrencySymbols.sizeOrZero((NodeArray) array);
            // Each solved adjustment is written to the shape by its index.
            for (int c = 0; c < n; c++)
            {
                ValueAdjustment adj = (ValueAdjustment)
                    CurrencySymbols.getItem(array, c);
                shape2.setAdjustment(adj.index, adj.value);
            }
            if (pv != null) pv.release();
        }
    }


}
