/*
 * Stores a parsed text result into the value field of the ObjectHolder4 it was built with.
 */
package app.sheet;

public final class CellResult extends ParseOptions
{
    private ObjectHolder4 holder;
    
    public CellResult(final ObjectHolder4 holder) {
        this.holder = null;
        this.holder = holder;
    }
    
    public final void setResult(final TextBuffer3 xString) {
        this.holder.value = xString;
    }
}
