/*
 * Holds one ComponentSet reference that can be set and read; setTarget stores it without retaining
 * it and dispose only clears it.
 */
package app.sheet;

class ReferenceHolder4 extends RefCountedObject
{

    private ComponentSet target = null;

    public final ComponentSet getTarget()
    {
        return this.target;
    }
    
    public final void setTarget(ComponentSet target)
    {
        this.target = target;
    }
    
    @Override
    public void dispose()
    {
        this.target = null;
    }
    
    public ReferenceHolder4()
    {        
    }

}
