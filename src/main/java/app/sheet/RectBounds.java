/*
 * Adds rectangle edges, skew and opacity as doubles, all starting at zero, to PointState; the
 * shape argument only goes to the parent constructor.
 */
package app.sheet;

public class RectBounds extends PointState
{
    public double left = 0;
    public double top = 0;
    public double right = 0;
    public double bottom = 0;
    public double skew = 0;
    public double opacity = 0;

    public RectBounds(ShapeRecord8 pShape)
    {
        super(pShape);
        this.left = 0;
        this.top = 0;
        this.right = 0;
        this.bottom = 0;
        this.skew = 0;
        this.opacity = 0;
    }

    @Override
    public void dispose()
    {
    }
}
