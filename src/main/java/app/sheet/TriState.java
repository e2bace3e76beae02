package app.sheet;

/**
 * _invalid_bool is a third, unset state alongside false and true.
 */
public enum TriState {
    _invalid_bool(-1),
    _false(0),
    _true(1);

    /** The unset state under the other names that callers use for it. */
    public static final TriState INVALID_BOOL = _invalid_bool;
    public static final TriState UNSET = _invalid_bool;
    public static final TriState DEFAULT = _invalid_bool;
    public static final TriState FALSE = _false;
    public static final TriState TRUE = _true;

    private TriState(int value) {}
}
