/*
 * Mutable box for one TextVerticalAnchor; the no-argument constructor starts it at _tvat_top, and
 * the other stores the given value unchanged.
 */
package app.sheet;

/**
 * Text vertical anchor type
 */
public final class TextVerticalAnchorHolder {
    public TextVerticalAnchor value = TextVerticalAnchor._tvat_top;

    public TextVerticalAnchorHolder() {
        value = TextVerticalAnchor._tvat_top;
    }

    public TextVerticalAnchorHolder(TextVerticalAnchor value) {
        this.value = value;
    }
}
