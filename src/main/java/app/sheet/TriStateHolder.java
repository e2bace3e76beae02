/*
 * Mutable box for one TriState, starting at _invalid_bool unless a value is given.
 */
package app.sheet;

/**
 * Tri state type holder
 */
public final class TriStateHolder {
    public TriState value = TriState._invalid_bool;

    public TriStateHolder() {
        value = TriState._invalid_bool;
    }

    public TriStateHolder(TriState value) {
        this.value = value;
    }
}
