/*
 * Groups four TextMetrics references, one per side, that start null and are replaced wholesale by
 * the setters. copyFrom pushes this set's sides into the argument one side at a time, creating any
 * TextMetrics the argument lacks and nulling the sides this set lacks, while m drops all four
 * references.
 */
package app.sheet;

public final class BorderSet extends RefCountedObject
{
    
    public BorderSet()
    {
        
    }
    
    @Override
    public final void m()
    {
        this.top = null;
        this.bottom = null;
        this.left = null;
        this.right = null;
    }
    
    /**
     * Writes into the argument, not into this object: for each side, a null side here nulls the
     * argument's side; otherwise the argument gets a new TextMetrics if it has none, and both are
     * passed to this side's copyFrom. Passing null or this same object does nothing, since every
     * block tests that first. Example: top set here and null in the argument gives the argument a
     * fresh top before the copy.
     */
    public void copyFrom(BorderSet src)
    {
        BorderSet dst = this;
        
        TextMetrics obj1;
        if(dst != src && src != null)
        {
            if((obj1 = dst.top) == null)
            {
                src.top = null;
            }
            else
            {
                if((src.top) == null)
                {
                    src.top = new TextMetrics();
                }
                obj1.copyFrom(src.top);
            }
        }
        
        if(dst != src && src != null)
        {
            if((obj1 = dst.bottom) == null)
            {
                src.bottom = null;
            }
            else
            {
                if((src.bottom) == null)
                {
                    src.bottom = new TextMetrics();
                }
                obj1.copyFrom(src.bottom);
            }
        }
        
        if(dst != src && src != null)
        {
            if((obj1 = dst.left) == null)
            {
                src.left = null;
            }
            else
            {
                if((src.left) == null)
                {
                    src.left = new TextMetrics();
                }
                obj1.copyFrom(src.left);
            }
        }
        
        if(dst != src && src != null)
        {
            if((obj1 = dst.right) == null)
            {
                src.right = null;
            }
            else
            {
                if((src.right) == null)
                {
                    src.right = new TextMetrics();
                }
                obj1.copyFrom(src.right);
            }
        }
    }
    
    public final TextMetrics getTop()
    {
        return this.top;
    }
    public final void setTop(TextMetrics value)
    {
        this.top = value;
    }
    
    public final TextMetrics getBottom()
    {
        return this.bottom;
    }
    public final void setBottom(TextMetrics value)
    {
        this.bottom = value;
    }
    
    public final TextMetrics getLeft()
    {
        return this.left;
    }
    public final void setLeft(TextMetrics value)
    {
        this.left = value;
    }
    
    public final TextMetrics getRight()
    {
        return this.right;
    }
    public final void setRight(TextMetrics value)
    {
        this.right = value;
    }
    
    private TextMetrics top = null;
    private TextMetrics bottom = null;
    private TextMetrics left = null;
    private TextMetrics right = null;
}
