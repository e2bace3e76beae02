/*
 * Answers whether a nested context is parenthesized, walking outward through the parent contexts.
 */
package app.sheet;

public final class ParenContext extends RefCountedObject {
    public ParenContext parent = null;
    private TriState parenState = TriState._invalid_bool;
    
    public ParenContext(ParenContext parent, TriState hasParens) {
        this.parent = parent;
        parenState = hasParens;
    }
    
    @Override
    public final void dispose() {
        
    }
    
    /**
     * _true answers true and _false answers false at once. Only _invalid_bool defers to the
     * parent, and with no parent the answer is false.
     */
    public final boolean isParenthesized() {
        boolean parenthesized = false;
        if (parenState == TriState._true) {
            parenthesized = true;
        } else if (parenState == TriState._invalid_bool && parent != null) {
            parenthesized = parent.isParenthesized();
        }
        return parenthesized;
    }
    
}
