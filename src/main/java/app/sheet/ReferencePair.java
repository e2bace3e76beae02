/*
 * Holds two lists with get and set accessors. The setters store each list as given, and dispose
 * frees both lists.
 */
package app.sheet;

final class ReferencePair extends RefCountedObject {
    
    public final ObjectList getFirst() {
        return first;
    }
    
    public final void setFirst(ObjectList value) {
        first = value;
    }
    
    private ObjectList first = null;
    
    public final ObjectList getSecond() {
        return second;
    }
    
    public final void setSecond(ObjectList value) {
        second = value;
    }
    
    private ObjectList second = null;
    
    public ReferencePair() {
        
    }
    
    @Override
    public final void dispose() {
        // Each list's items are released before the list itself, and the list release is skipped
        // when the field is null.
        CurrencySymbols.releaseAll(first);
        if (first != null) {
            first.release();
            first = null;
        }
        CurrencySymbols.releaseAll(second);
        if (second != null) {
            second.release();
            second = null;
        }
        
    }
    
}
