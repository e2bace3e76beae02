/*
 * Adds nothing to ElementList: it has no fields, and release does no work.
 */
package app.sheet;

class EmptyRecord7 extends ElementList {
    
    public EmptyRecord7()
    {
    }
    
    @Override
    public void onRelease()
    {
    }
    
}
