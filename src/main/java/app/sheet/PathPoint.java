/*
 * Stores one path command together with its end point, up to two control points and arc values.
 * The command type decides which of these fields mean anything: Path2 fills control1 for quadratic
 * curves, both controls for cubic curves and the arc fields for arcs, and leaves the rest at 0.
 * There is no shared state between points; duplicate copies every field, including the private
 * hidden and locked flags.
 */
package app.sheet;

public final class PathPoint extends RefCountedObject
{
    /**
     * The other fields only have meaning for the type set here.
     */
    public PathCommandType type = PathCommandType._ppt_move_to;
    public double pointX = 0.0, pointY = 0.0;
    public double control1X = 0.0, control1Y = 0.0;
    public double control2X = 0.0, control2Y = 0.0;
    public double arcW = 0.0, arcH = 0.0;
    public double arcStart = 0, arcSweep = 0;
    private boolean hidden = false;
    private boolean locked = false;

    public PathPoint()
    {
        super();

        this.type = PathCommandType._ppt_move_to;
        this.pointX = 0;
        this.pointY = 0;
        this.control1X = 0;
        this.control1Y = 0;
        this.control2X = 0;
        this.control2Y = 0;
        this.arcW = 0;
        this.arcH = 0;
        this.arcStart = 0;
        this.arcSweep = 0;
        this.hidden = false;
        this.locked = false;
    }

    /**
     * Used for commands with no coordinates, such as close and end; everything else stays 0.
     */
    public PathPoint(PathCommandType type)
    {
        super();

        this.type = type;
        this.pointX = 0;
        this.pointY = 0;
        this.control1X = 0;
        this.control1Y = 0;
        this.control2X = 0;
        this.control2Y = 0;
        this.arcW = 0;
        this.arcH = 0;
        this.arcStart = 0;
        this.arcSweep = 0;
        this.hidden = false;
        this.locked = false;
    }

    /**
     * Sets the end point only; callers set control or arc fields afterwards.
     */
    public PathPoint(PathCommandType type, double pointX, double pointY)
    {
        super();

        this.type = type;
        this.pointX = pointX;
        this.pointY = pointY;
        this.control1X = 0;
        this.control1Y = 0;
        this.control2X = 0;
        this.control2Y = 0;
        this.arcW = 0;
        this.arcH = 0;
        this.arcStart = 0;
        this.arcSweep = 0;
        this.hidden = false;
        this.locked = false;
    }

    @Override
    public final void releaseResources()
    {
        // do nothing
    }

    /**
     * Copies every field, including hidden and locked, which no other shown code can set on
     * another point.
     */
    public final PathPoint duplicate()
    {
        PathPoint clone = new PathPoint(this.type, this.pointX, this.pointY);
        {
            clone.control1X = this.control1X;
            clone.control1Y = this.control1Y;
            clone.control2X = this.control2X;
            clone.control2Y = this.control2Y;
            clone.arcW = this.arcW;
            clone.arcH = this.arcH;
            clone.arcStart = this.arcStart;
            clone.arcSweep = this.arcSweep;
            clone.hidden = this.hidden;
            clone.locked = this.locked;
        }
        return clone;
    }
}
