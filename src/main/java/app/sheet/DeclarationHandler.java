/*
 * Builds XmlNode trees over an XmlDeclaration's characters from position ranges (IntHolder pairs
 * into declaration.chars) delivered through ResetHelper callbacks. buffer is a stack of open nodes
 * whose top is currentAttr: clearCursors opens or checks nodes, clearFlags pops them, and
 * attribute and text ranges are applied to currentAttr. Each override does its own step before
 * delegating to the superclass.
 */
package app.sheet;

public final class DeclarationHandler extends ResetHelper
{
    public XmlDeclaration declaration;
    private ObjectList buffer;
    private XmlNode currentAttr;
    
    public DeclarationHandler(final XmlDeclaration declaration) {
        this.declaration = null;
        this.buffer = null;
        this.currentAttr = null;
        this.declaration = declaration;
        this.buffer = CurrencySymbols.newEmptyList();
        this.currentAttr = null;
    }
    
    @Override
    public final void dispose() {
        // Hands the stacked nodes to CurrencySymbols.releaseAll, then releases and drops the list;
        // the null check keeps a second dispose from touching it.
        CurrencySymbols.releaseAll(this.buffer);
        if (this.buffer != null) {
            this.buffer.release();
            this.buffer = null;
        }
    }
    
    @Override
    public final boolean clearCursors(final IntHolder intHolder, final IntHolder intHolder2, boolean isEnd, final boolean isDeclaration) {
        boolean result = true;
        // A declaration range always re-targets encodingAttr and leaves the stack alone.
        if (isDeclaration) {
            (this.currentAttr = this.declaration.encodingAttr).setBuffer(this.declaration.chars, intHolder.value, intHolder2.value);
        }
        else if (!isEnd) {
            // An empty stack means an outermost node, which reuses standaloneAttr; deeper ones are
            // created as children of the current top.
            if (CurrencySymbols.isEmpty((NodeArray)this.buffer)) {
                (this.currentAttr = this.declaration.standaloneAttr).setBuffer(this.declaration.chars, intHolder.value, intHolder2.value);
            }
            else {
                this.currentAttr = this.currentAttr.createChild(this.declaration.chars, intHolder.value, intHolder2.value, false);
            }
            // Pushes the node so it becomes the new top; the list is recreated when dispose left
            // it null.
            CurrencySymbols.addItem((this.buffer == null) ? (this.buffer = new ObjectList()) : this.buffer, this.currentAttr, true);
        }
        else if (this.currentAttr != null) {
            // An end range must repeat the current node's characters; a mismatch, or an end with
            // no open node, returns false and skips the superclass.
            if (!this.currentAttr.matchesChars(this.declaration.chars, intHolder.value, intHolder2.value)) {
                result = false;
            }
        }
        else {
            result = false;
        }
        if (result) {
            result = super.clearCursors(intHolder, intHolder2, isEnd, isDeclaration);
        }
        return result;
    }
    
    @Override
    public final TextValue clearAllCursors(final IntHolder intHolder, final IntHolder intHolder2, final IntHolder intHolder3, final IntHolder intHolder4, final boolean flag) {
        // Requires an open node, because currentAttr is dereferenced without a null check.
        final TextValue attributeValue = this.currentAttr.addAttribute(this.declaration.chars, intHolder.value, intHolder2.value, intHolder3.value, intHolder4.value);
        super.clearAllCursors(intHolder, intHolder2, intHolder3, intHolder4, flag);
        return attributeValue;
    }
    
    @Override
    public final void clearFlags(final BoolFlag boolFlag, final BoolFlag boolFlag2) {
        if (boolFlag2 == null || !boolFlag2.value) {
            if (boolFlag != null && boolFlag.value) {
                // Pops the finished node and makes the next one down current, or null once the
                // stack is empty.
                CurrencySymbols.removeLast(this.buffer, true);
                if (!CurrencySymbols.isEmpty((NodeArray)this.buffer)) {
                    this.currentAttr = (XmlNode)CurrencySymbols.lastElement(this.buffer);
                }
                else {
                    this.currentAttr = null;
                }
            }
        }
        else {
            super.clearFlags(boolFlag, boolFlag2);
            return;
        }
        super.clearFlags(boolFlag, boolFlag2);
    }
    
    @Override
    public final void clearCursorPair(final IntHolder intHolder, final IntHolder intHolder2) {
        if (this.currentAttr != null) {
            this.currentAttr.setText(this.declaration.chars, intHolder.value, intHolder2.value);
        }
        super.clearCursorPair(intHolder, intHolder2);
    }
}
