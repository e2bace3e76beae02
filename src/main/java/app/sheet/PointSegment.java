package app.sheet;

/**
 * One a:pt of a custom geometry path command. x and y are kept as written, a number or the name
 * of a guide, and are resolved against the geometry each time they are read.
 */
final class PointSegment extends RefCountedObject
{
    private CustomGeometry owner;
    private TextBuffer3 xRef;
    private TextBuffer3 yRef;

    public PointSegment(CustomGeometry owner)
    {
        this.owner = owner;
        this.xRef = null;
        this.yRef = null;
    }

    @Override
    public final void dispose()
    {
        if (xRef != null) {
            xRef.release();
            xRef = null;
        }
        if (yRef != null) {
            yRef.release();
            yRef = null;
        }
    }

    /**
     * A missing attribute leaves its reference null, which resolves to 0.0.
     */
    public final void readFrom(XmlNode node)
    {
        TextValue xProperty = node.findAttribute("x");
        if (xProperty != null) {
            xRef = xProperty.getText(false);
        }
        TextValue yProperty = node.findAttribute("y");
        if (yProperty != null) {
            yRef = yProperty.getText(false);
        }
    }

    public final double getX()
    {
        return ConstraintSolver.evaluateGuideValue(xRef, null, owner);
    }

    public final double getY()
    {
        return ConstraintSolver.evaluateGuideValue(yRef, null, owner);
    }
}
