/*
 * Holds the four margin guides of a CustomGeometry as text read from the l, t, r and b attributes
 * of an XML node. loadFrom stores whichever attributes are present and then marks the object
 * loaded. Each getter hands its text, the owning geometry and the caller's node list to
 * ConstraintSolver.evaluateGuide, so the margin is computed on every call rather than stored. The
 * four texts are released in dispose.
 */
package app.sheet;

final class CellMargins2 extends RefCountedObject
{
    private CustomGeometry owner = null;
    public boolean loaded = false;
    private TextBuffer3 left = null;
    private TextBuffer3 top = null;
    private TextBuffer3 right = null;
    private TextBuffer3 bottom = null;
    
    public CellMargins2(CustomGeometry owner)
    {
        this.owner = owner;
        this.loaded = false;
        this.left = null;
        this.top = null;
        this.right = null;
        this.bottom = null;
    }
    
    public final double getLeft(NodeArray list)
    {
        // An absent guide yields 0.0 rather than an error.
        double result = (double)0.0F;
        if (this.left != null)
        {
            result = ConstraintSolver.evaluateGuide(this.left, this.owner, list);
        }
        return result;
    }
    
    public final double getTop(NodeArray list)
    {
        double result = (double)0.0F;
        if (this.top != null)
        {
            result = ConstraintSolver.evaluateGuide(this.top, this.owner, list);
        }
        return result;
    }
    
    public final double getRight(NodeArray list)
    {
        double result = (double)0.0F;
        if (this.right != null)
        {
            result = ConstraintSolver.evaluateGuide(this.right, this.owner, list);
        }
        return result;
    }
    
    public final double getBottom(NodeArray list)
    {
        double result = (double)0.0F;
        if (this.bottom != null)
        {
            result = ConstraintSolver.evaluateGuide(this.bottom, this.owner, list);
        }
        return result;
    }
    
    @Override
    public final void dispose()
    {
        if (this.left != null)
        {
            this.left.release();
            this.left = null;
        }
        if (this.top != null)
        {
            this.top.release();
            this.top = null;
        }
        if (this.right != null)
        {
            this.right.release();
            this.right = null;
        }
        if (this.bottom != null)
        {
            this.bottom.release();
            this.bottom = null;
        }
    }
    
    public final void loadFrom(XmlNode node)
    {
        // Attributes are optional; a missing one leaves its field as it was, which after
        // construction is null.
        TextValue handle = node.findAttribute("l");
        if (null != handle)
        {
            this.left = handle.getText(false);
        }
        handle = node.findAttribute("t");
        if (null != handle)
        {
            this.top = handle.getText(false);
        }
        handle = node.findAttribute("r");
        if (null != handle)
        {
            this.right = handle.getText(false);
        }
        handle = node.findAttribute("b");
        if (null != handle)
        {
            this.bottom = handle.getText(false);
        }
        // Set even when none of the four attributes was found, so loaded records that loadFrom
        // ran, not that any margin exists.
        this.loaded = true;
    }
}
