package app.sheet;

public final class ParenContext extends RefCountedObject {
    public ParenContext parent = null;
    private BoolConstant parenState = BoolConstant._invalid_bool;
    
    public ParenContext(ParenContext parent, BoolConstant hasParens) {
        this.parent = parent;
        parenState = hasParens;
    }
    
    @Override
    public final void dispose() {
        
    }
    
    /**
     * _true answers yes and _false answers no at once. Only _invalid_bool defers to the parent,
     * and a root holding _invalid_bool gives false.
     */
    public final boolean isParenthesized() {
        boolean parenthesized = false;
        if (parenState == BoolConstant._true) {
            parenthesized = true;
        } else if (parenState == BoolConstant._invalid_bool && parent != null) {
            parenthesized = parent.isParenthesized();
        }
        return parenthesized;
    }
    
}
