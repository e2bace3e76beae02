/*
 * ShapeBase3 subtype that adds no state and releases nothing.
 */
package app.sheet;

public final class ShapeAnchor extends ShapeBase3
{
    public ShapeAnchor(ShapeRecord8 pShape)
    {
        super(pShape);
    }

    @Override
    public final void dispose()
    {
    }
}
