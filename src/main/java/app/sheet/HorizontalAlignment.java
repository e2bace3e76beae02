/*
 * Horizontal alignment codes 0 to 7, where 0 means invalid.
 */
package app.sheet;

public enum HorizontalAlignment
{
    _dha_invalid(0x0),
    _dha_left(0x1),
    _dha_right(0x2),
    _dha_center(0x3),
    _dha_inside(0x4),
    _dha_outside(0x5),
    _dha_absolute(0x6),
    _dha_percentage(0x7);

    final int value;

    private HorizontalAlignment(int value) {
        this.value = value;
    }

    /**
     * Scans the constants in order for a matching code. For example, 3 gives _dha_center, while 9
     * or a negative value finds no match and gives _dha_invalid.
     */
    public static HorizontalAlignment fromValue(final int value) {
        HorizontalAlignment result = HorizontalAlignment._dha_invalid;
        HorizontalAlignment[] values;
        for (int length = (values = values()).length, i = 0; i < length; ++i) {
            final HorizontalAlignment alignment = values[i];
            if (alignment.value == value) {
                result = alignment;
                break;
            }
        }
        return result;
    }
}
