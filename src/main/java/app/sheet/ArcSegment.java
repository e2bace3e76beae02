package app.sheet;

/**
 * The a:arcTo of a custom geometry path: the width and height radius (wR, hR) and the start and
 * swing angle (stAng, swAng). Each is a number or a guide name, resolved against the geometry
 * when read. Angles are written in 60000ths of a degree and read back in radians.
 */
final class ArcSegment extends RefCountedObject
{
    private CustomGeometry owner;
    private TextBuffer3 widthRadius;
    private TextBuffer3 heightRadius;
    private TextBuffer3 startAngle;
    private TextBuffer3 swingAngle;

    public ArcSegment(CustomGeometry owner)
    {
        this.owner = owner;
        this.widthRadius = null;
        this.heightRadius = null;
        this.startAngle = null;
        this.swingAngle = null;
    }

    @Override
    public final void dispose()
    {
        if (widthRadius != null) {
            widthRadius.release();
            widthRadius = null;
        }
        if (heightRadius != null) {
            heightRadius.release();
            heightRadius = null;
        }
        if (startAngle != null) {
            startAngle.release();
            startAngle = null;
        }
        if (swingAngle != null) {
            swingAngle.release();
            swingAngle = null;
        }
    }

    public final void readFrom(XmlNode node)
    {
        TextValue value;
        if ((value = node.findAttribute("wR")) != null) {
            widthRadius = value.getText(false);
        }
        if ((value = node.findAttribute("hR")) != null) {
            heightRadius = value.getText(false);
        }
        if ((value = node.findAttribute("stAng")) != null) {
            startAngle = value.getText(false);
        }
        if ((value = node.findAttribute("swAng")) != null) {
            swingAngle = value.getText(false);
        }
    }

    public final double getWidthRadius()
    {
        return ConstraintSolver.evaluateGuideValue(widthRadius, null, owner);
    }

    public final double getHeightRadius()
    {
        return ConstraintSolver.evaluateGuideValue(heightRadius, null, owner);
    }

    /**
     * 5400000 (90 degrees) gives π/2.
     */
    public final double getStartAngle()
    {
        return ConstraintSolver.evaluateGuideValue(startAngle, null, owner) / 60000.0 / 360.0 * 6.28318530717958;
    }

    public final double getSwingAngle()
    {
        return ConstraintSolver.evaluateGuideValue(swingAngle, null, owner) / 60000.0 / 360.0 * 6.28318530717958;
    }
}
