/*
 * Adds a ratio, starting at zero, to PointState.
 */
package app.sheet;

public final class ScaledPoint extends PointState
{
    public double ratio = 0;

    public ScaledPoint(ShapeRecord8 pShape)
    {
        super(pShape);
        this.ratio = 0;
    }

    @Override
    public final void dispose()
    {
    }
}
