package app.sheet;

/**
 * Shadow style
 */
public enum ShadowStyle {
    /** _ss_ inner */
    _ss_inner(0),
    /** _ss_ outer */
    _ss_outer(1),
    /** _ss_ perspective */
    _ss_perspective(2);

    /**
     * The int argument is not stored; ordinal() follows declaration order only.
     */
    ShadowStyle(int value) {}
}
