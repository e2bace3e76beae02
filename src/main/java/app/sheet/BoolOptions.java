/*
 * Holds six independent on/off settings, each read and written through its own getter and setter
 * pair with no checks or side effects. A fresh instance starts with visible, enabled and
 * keepWithNext on and printable, selectable and autoFit off, so callers that never touch a setter
 * get those values.
 */
package app.sheet;

public final class BoolOptions extends RefCountedObject
{
    
    public BoolOptions()
    {
        
    }
    
    /**
     * Nothing to drop here: every field is a primitive boolean, so this override holds no
     * references to clear.
     */
    @Override
    public final void m()
    {
        
    }
    
    public final boolean isVisible()
    {
        return this.visible;
    }
    public final void setVisible(boolean value)
    {
        this.visible = value;
    }
    
    public final boolean isEnabled()
    {
        return this.enabled;
    }
    public final void setEnabled(boolean value)
    {
        this.enabled = value;
    }
    
    public final boolean isPrintable()
    {
        return this.printable;
    }
    public final void setPrintable(boolean value)
    {
        this.printable = value;
    }
    
    public final boolean isSelectable()
    {
        return this.selectable;
    }
    public final void setSelectable(boolean value)
    {
        this.selectable = value;
    }
    
    public final boolean isAutoFit()
    {
        return this.autoFit;
    }
    public final void setAutoFit(boolean value)
    {
        this.autoFit = value;
    }
    
    public final boolean isKeepWithNext()
    {
        return this.keepWithNext;
    }
    public final void setKeepWithNext(boolean value)
    {
        this.keepWithNext = value;
    }
    
    private boolean visible = true;
    private boolean enabled = true;
    private boolean printable = false;
    private boolean selectable = false;
    private boolean autoFit = false;
    private boolean keepWithNext = true;
}
