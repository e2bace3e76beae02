package app.sheet;

/**
 * One drawing command of a custom geometry path. type is 0 close, 1 arcTo, 2 quadBezTo, 3
 * cubicBezTo, 4 lnTo and 5 moveTo; segments holds its points (PointSegment, one for a line or a
 * move, two for a quad, three for a cubic) or its one ArcSegment. A close has none.
 */
final class PathCommand extends RefCountedObject
{
    public int type;
    public ObjectList segments;

    public PathCommand(int type)
    {
        this.type = type;
        this.segments = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void dispose()
    {
        CurrencySymbols.releaseAll(segments);
        if (segments != null) {
            segments.release();
            segments = null;
        }
    }
}
