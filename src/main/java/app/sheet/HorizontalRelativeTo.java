/*
 * Codes 0 to 8 for what a horizontal position is measured from, where 0 means invalid.
 */
package app.sheet;

public enum HorizontalRelativeTo
{
    _dhrt_invalid(0x0),
    _dhrt_margin(0x1),
    _dhrt_page(0x2),
    _dhrt_column(0x3),
    _dhrt_character(0x4),
    _dhrt_leftMargin(0x5),
    _dhrt_rightMargin(0x6),
    _dhrt_insideMargin(0x7),
    _dhrt_outsideMargin(0x8);

    final int value;

    private HorizontalRelativeTo(int value) {
        this.value = value;
    }

    /**
     * Linear scan over the constants: 4 gives _dhrt_character, and any code outside 0 to 8 falls
     * back to _dhrt_invalid instead of failing.
     */
    public static HorizontalRelativeTo fromValue(final int value) {
        HorizontalRelativeTo result = HorizontalRelativeTo._dhrt_invalid;
        HorizontalRelativeTo[] values;
        for (int length = (values = values()).length, i = 0; i < length; ++i) {
            final HorizontalRelativeTo relativeTo = values[i];
            if (relativeTo.value == value) {
                result = relativeTo;
                break;
            }
        }
        return result;
    }
}
