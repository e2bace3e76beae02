package app.sheet;

/**
 * RectBounds subtype that adds no fields and has nothing to release.
 */
public final class SizedShape extends RectBounds
{
    public SizedShape(ShapeRecord8 pShape)
    {
        super(pShape);
    }

    @Override
    public final void dispose()
    {
    }
}
