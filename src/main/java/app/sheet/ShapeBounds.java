/*
 * Stores a rectangle, an origin point, an edit state and two Sheet2 anchors. The edges start at -1
 * and the origin at 0. When dirty is false, each getAbs method subtracts the origin, X for left
 * and right and Y for top and bottom. When dirty is true it returns the stored edge unchanged, so
 * dirty must match the kind of coordinates that were stored.
 */
package app.sheet;

public final class ShapeBounds extends RefCountedObject {
    /**
     * Selects whether the edges are read as already absolute.
     */
    private boolean dirty = false;
    
    private EditOperation state = EditOperation._st_invalid;
    
    /**
     * -1 until set; with the origin at 0 the getAbs methods also give -1.
     */
    private int left = -1;
    private int top = -1;
    
    private int right = -1;
    private int bottom = -1;
    
    private int origX = 0;
    private int origY = 0;
    
    private Sheet2 anchorA = null;
    private Sheet2 anchorB = null;
    
    public final void setDirty(boolean v)
    {
        dirty = v;
    }
    
    public final EditOperation getState()
    {
        return state;
    }
    
    public final void setState(EditOperation v)
    {
        state = v;
    }
    
    public final int getLeft()
    {
        return left;
    }
    
    public final void setLeft(int v)
    {
        left = v;
    }
    
    public final void setTop(int v)
    {
        top = v;
    }
    
    public final int getRight()
    {
        return right;
    }
    
    public final void setRight(int v)
    {
        right = v;
    }
    
    public final void setBottom(int v)
    {
        bottom = v;
    }
    
    public final int getOrigX()
    {
        return origX;
    }
    
    public final void setOrigX(int v)
    {
        origX = v;
    }
    
    public final int getOrigY()
    {
        return origY;
    }
    
    public final void setOrigY(int v)
    {
        origY = v;
    }
    
    public final Sheet2 getAnchorA()
    {
        return anchorA;
    }
    
    public final void setAnchorA(Sheet2 v)
    {
        anchorA = v;
    }
    
    public final Sheet2 getAnchorB()
    {
        return anchorB;
    }
    
    public final void setAnchorB(Sheet2 v)
    {
        anchorB = v;
    }
    
    @Override
	public final void onRelease()
    {
    }
    
    public final int getAbsLeft()
    {
        int res = 0;
        if (dirty) {
            // Example: left 150 with origX 100 gives 150 when dirty and 50 otherwise.
            res = left;
        } else
            res = left - origX;
        
        return res;
    }
    
    public final int getAbsTop()
    {
        int res = 0;
        if (dirty) {
            res = top;
        } else
            res = top - origY;
        
        return res;
    }
    
    public final int getAbsRight()
    {
        int res = 0;
        if (dirty) {
            res = right;
        } else
            res = right - origX;
        
        return res;
    }
    
    public final int getAbsBottom()
    {
        // Uses origY, like getAbsTop.
        int res = 0;
        if (dirty) {
            res = bottom;
        } else
            res = bottom - origY;
        
        return res;
    }
}
