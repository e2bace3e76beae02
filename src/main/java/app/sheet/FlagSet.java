/*
 * Holds twelve text-style flags, all false until set, and exposes only setters. The only way to
 * read the flags out is copyFrom, which writes all twelve from this object into the argument, and
 * m has nothing to clear because the fields are primitives.
 */
package app.sheet;

public final class FlagSet extends RefCountedObject
{
    
    public FlagSet()
    {
        
    }
    
    @Override
    public final void m()
    {
        
    }
    
    /**
     * Direction runs from this object to the argument: each of the argument's flags is overwritten
     * with this object's value, so afterward the two match field for field. The argument is
     * dereferenced without a check, so it must not be null; passing this object itself leaves
     * every flag unchanged.
     */
    public void copyFrom(FlagSet src)
    {
        FlagSet dst = this;
        src.allCaps      = dst.allCaps;
        src.bordered     = dst.bordered;
        src.hidden       = dst.hidden;
        src.locked       = dst.locked;
        src.rotated      = dst.rotated;
        src.shaded       = dst.shaded;
        src.wrapped      = dst.wrapped;
        src.underlined   = dst.underlined;
        src.italic       = dst.italic;
        src.bold         = dst.bold;
        src.smallCaps    = dst.smallCaps;
        src.strikethrough= dst.strikethrough;
    }
    
    public final void setAllCaps(boolean value)
    {
        this.allCaps = value;
    }
    
    public final void setBordered(boolean value)
    {
        this.bordered = value;
    }
    
    public final void setHidden(boolean value)
    {
        this.hidden = value;
    }
    
    public final void setLocked(boolean value)
    {
        this.locked = value;
    }
    
    public final void setRotated(boolean value)
    {
        this.rotated = value;
    }
    
    public final void setShaded(boolean value)
    {
        this.shaded = value;
    }
    
    public final void setWrapped(boolean value)
    {
        this.wrapped = value;
    }
    
    public final void setUnderlined(boolean value)
    {
        this.underlined = value;
    }
    
    public final void setItalic(boolean value)
    {
        this.italic = value;
    }
    
    public final void setBold(boolean value)
    {
        this.bold = value;
    }
    
    public final void setSmallCaps(boolean value)
    {
        this.smallCaps = value;
    }
    
    public final void setStrikethrough(boolean value)
    {
        this.strikethrough = value;
    }
    
    /**
     * Every flag defaults to false, so a new set copied onto another clears all of the target's
     * flags.
     */
    private boolean allCaps = false;
    private boolean bordered = false;
    private boolean hidden = false;
    private boolean locked = false;
    private boolean rotated = false;
    private boolean shaded = false;
    private boolean wrapped = false;
    private boolean underlined = false;
    private boolean italic = false;
    private boolean bold = false;
    private boolean smallCaps = false;
    private boolean strikethrough = false;
}
