/*
 * Holds one TextAlignment3 value, which is left alignment when built with no argument.
 */
package app.sheet;

public final class TextAlignHolder {
    TextAlignment3 align;
    
    public TextAlignHolder() {
        this.align = TextAlignment3.Tx_ALIGNLeft;
    }
    public TextAlignHolder(TextAlignment3 align) {
        this.align = align;
    }
}
