package app.sheet;

/**
 * Text vertical anchor type
 */
public enum TextVerticalAnchor {
    /** _tvat_ top */
    _tvat_top(0),
    /** _tvat_ middle */
    _tvat_middle(1),
    /** _tvat_ bottom */
    _tvat_bottom(2);

    /**
     * The int argument is not stored; ordinal() gives declaration order.
     */
    TextVerticalAnchor(int value) {}
}
