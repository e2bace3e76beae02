/*
 * Resolves the x and y values of a chart series point from two text references read off an XML
 * node. loadRefs fills the references from the node's "x" and "y" attributes. getXValue and
 * getYValue then evaluate them through ConstraintSolver against the guide's owner or the
 * transform's parent, and dispose releases both references.
 */
package app.sheet;

final class ChartSeriesRef extends RefCountedObject
{
    /**
     * Decides the evaluation scope: only Guide and TransformPart sources are handled, and any
     * other source makes both getters return 0.0.
     */
    private RefCountedObject source;
    private TextBuffer3 xRef;
    private TextBuffer3 yRef;

    public ChartSeriesRef(RefCountedObject source)
    {
        this.source = source;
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

    public final double getXValue()
    {
        double value = 0.0;

        if (source instanceof Guide)
        {
            Guide guide = (Guide) source;
            value = ConstraintSolver.evaluateGuideValue(xRef, null, guide.owner);
        }
        else if (source instanceof TransformPart)
        {
            TransformPart transform = (TransformPart) source;
            value = ConstraintSolver.evaluateGuideValue(xRef, null, transform.parent);
        }
        
        return value;
    }

    public final double getYValue()
    {
        double value = 0.0;

        if (source instanceof Guide)
        {
            Guide guide = (Guide) source;
            value = ConstraintSolver.evaluateGuideValue(yRef, null, guide.owner);
        }
        else if (source instanceof TransformPart)
        {
            TransformPart transform = (TransformPart) source;
            value = ConstraintSolver.evaluateGuideValue(yRef, null, transform.parent);
        }
        
        return value;
    }

    public final void loadRefs(XmlNode node)
    {
        TextValue xProperty = node.findAttribute("x");
        // An absent attribute leaves the earlier reference in place, so a node with only "x" keeps
        // yRef null.
        if (xProperty != null)
        {
            xRef = xProperty.getText(false);
        }
        TextValue yProperty = node.findAttribute("y");
        if (yProperty != null)
        {
            yRef = yProperty.getText(false);
        }
    }
};
