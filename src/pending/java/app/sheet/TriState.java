package app.sheet;

/**
 * _invalid_bool is a third, unset state alongside false and true.
 */
public enum TriState {
    _invalid_bool(-1),
    _false(0),
    _true(1);

    private TriState(int value) {}
}
