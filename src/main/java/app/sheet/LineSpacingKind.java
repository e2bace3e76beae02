/*
 * Maps codes 0 to 2 to line-spacing constants. fromValue returns the constant with the matching
 * code, and falls back to _line_spacing_multiplier for an unknown code such as 7.
 */
package app.sheet;

public enum LineSpacingKind {
    _line_spacing_multiplier(0), _line_spacing_exact(1), _line_spacing_at_least(2);

    final int value;

    LineSpacingKind(int value) {
        this.value = value;
    }

    public static LineSpacingKind fromValue(int value) {
        LineSpacingKind result = _line_spacing_multiplier;
        for (LineSpacingKind t : values()) {
            if (t.value == value) {
                result = t;
                break;
            }
        }
        return result;
    }
}
