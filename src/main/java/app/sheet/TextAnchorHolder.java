/*
 * Mutable box for one Fill value, set to _etat_top by the no-argument constructor.
 */
package app.sheet;

/**
 * Holder for text anchor
 */
public final class TextAnchorHolder {
    public Fill value = Fill._etat_top;

    public TextAnchorHolder() {
        value = Fill._etat_top;
    }

    public TextAnchorHolder(Fill value) {
        this.value = value;
    }
}
