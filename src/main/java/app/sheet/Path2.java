/*
 * Builds a path as an ordered list of PathPoint commands. Each drawing method adds one command to
 * the end of the list, so the list order is the order in which the commands were called. Besides
 * the list, the path holds a closed flag, a fill type, an offset and a dirty flag. duplicate
 * builds a separate list of copied points, so editing the copy's points leaves this path
 * unchanged.
 */
package app.sheet;

public final class Path2 extends RefCountedObject
{
    public ObjectList points = null;
    /**
     * Copied by duplicate but not otherwise used by the methods here.
     */
    private double penX = 0.0;
    public boolean closed = false;
    public int fillType = ColorTransform.f;
    public double offsetX = 0, offsetY = 0;
    public boolean dirty = false;

    public Path2()
    {
        super();

        this.points = CurrencySymbols.newEmptyList();
        this.penX = 0.0;
        // The field initializer gives false, but every new path starts with closed true.
        this.closed = true;
        this.fillType = ColorTransform.f;
        this.offsetX = 0;
        this.offsetY = 0;

        this.dirty = false;
    }

    /**
     * Releases every point first and then the list itself; after this points is null and the
     * adding methods must not be called.
     */
    @Override
    public final void releaseResources()
    {
        CurrencySymbols.releaseAll(this.points);
        if (this.points != null)
        {
            this.points.release();
            this.points = null;
        }
    }

    public final Path2 duplicate()
    {
        Path2 clone = new Path2();
        {
            // Each point is copied with PathPoint.duplicate, so the clone's list holds new point
            // objects.
            int length = CurrencySymbols.sizeOrZero((NodeArray) this.points);
            for (int i = 0; i < length; i++)
            {
                PathPoint point = (PathPoint) CurrencySymbols.getItem(this.points, i);
                CurrencySymbols.addItem(clone.points, point.duplicate(), false);
            }

            clone.penX = this.penX;
            clone.closed = this.closed;
            clone.fillType = this.fillType;
            clone.offsetX = this.offsetX;
            clone.offsetY = this.offsetY;

            clone.dirty = this.dirty;
        }
        return clone;
    }

    // execute commands

    public final void moveTo(double x, double y)
    {
        PathPoint point = new PathPoint(PathCommandType._ppt_move_to, x, y);
        CurrencySymbols.addItem(this.points, point, false);
    }

    public final void lineTo(double x, double y)
    {
        PathPoint point = new PathPoint(PathCommandType._ppt_line_to, x, y);
        CurrencySymbols.addItem(this.points, point, false);
    }

    /**
     * The first two arguments are stored as arcW and arcH with the start and sweep angles; no end
     * point is set, so pointX and pointY stay 0.
     */
    public final void arcTo(double cx, double cy, double startAngle, double sweepAngle)
    {
        PathPoint point = new PathPoint(PathCommandType._ppt_arc_to);
        point.arcW = cx;
        point.arcH = cy;
        point.arcStart = startAngle;
        point.arcSweep = sweepAngle;
        CurrencySymbols.addItem(this.points, point, false);
    }

    /**
     * The end point comes first in the argument list and the single control point second.
     */
    public final void quadTo(double pointX, double pointY, double controlX, double controlY)
    {
        PathPoint point = new PathPoint(PathCommandType._ppt_quad_bez_to, pointX, pointY);
        point.control1X = controlX;
        point.control1Y = controlY;
        CurrencySymbols.addItem(this.points, point, false);
    }

    public final void cubicTo(double pointX, double pointY, double c1X, double c1Y, double c2X, double c2Y)
    {
        PathPoint point = new PathPoint(PathCommandType._ppt_cubic_bez_to, pointX, pointY);
        point.control1X = c1X;
        point.control1Y = c1Y;
        point.control2X = c2X;
        point.control2Y = c2Y;
        CurrencySymbols.addItem(this.points, point, false);
    }

    /**
     * close and end add commands with no coordinates; all their numbers stay 0.
     */
    public final void close()
    {
        PathPoint point = new PathPoint(PathCommandType._ppt_close);
        CurrencySymbols.addItem(this.points, point, false);
    }

    public final void end()
    {
        PathPoint point = new PathPoint(PathCommandType._ppt_end);
        CurrencySymbols.addItem(this.points, point, false);
    }

    public final PathPoint getPoint(int index)
    {
        return (PathPoint) CurrencySymbols.itemAt(this.points, index);
    }
}
