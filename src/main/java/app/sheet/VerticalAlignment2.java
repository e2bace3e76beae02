/*
 * Vertical alignment codes 0 to 7, where 0 means invalid.
 */
package app.sheet;

public enum VerticalAlignment2
{
    _dva_invalid(0x0),
    _dva_top(0x1),
    _dva_bottom(0x2),
    _dva_center(0x3),
    _dva_inside(0x4),
    _dva_outside(0x5),
    _dva_absolute(0x6),
    _dva_percentage(0x7);

    final int value;

    private VerticalAlignment2(int value) {
        this.value = value;
    }

    /**
     * Returns the first constant whose code matches. For example, 2 gives _dva_bottom, and a code
     * with no match, such as 8, gives _dva_invalid.
     */
    public static VerticalAlignment2 fromValue(final int value) {
        VerticalAlignment2 result = VerticalAlignment2._dva_invalid;
        VerticalAlignment2[] values;
        for (int length = (values = values()).length, i = 0; i < length; ++i) {
            final VerticalAlignment2 alignment = values[i];
            if (alignment.value == value) {
                result = alignment;
                break;
            }
        }
        return result;
    }
}
