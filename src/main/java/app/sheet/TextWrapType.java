/*
 * Maps the codes 0 to 5 to text wrap types. fromValue falls back to _dwt_around, which is also the
 * constant with code 0, so unknown codes and 0 give the same result.
 */
package app.sheet;

public enum TextWrapType {
    _dwt_around(0), _dwt_auto(1), _dwt_none(2), _dwt_notBeside(3), _dwt_through(
            4), _dwt_tight(5);

    final int value;

    private TextWrapType(int v) {
        value = v;
    }

    public static TextWrapType fromValue(int v) {
        TextWrapType type = _dwt_around;
        for (TextWrapType temp : TextWrapType.values())
            if (temp.value == v) {
                type = temp;
                break;
            }
        return type;
    }
}
