/*
 * Codes 0 to 8 for what a vertical position is measured from, where 0 marks an invalid code.
 */
package app.sheet;

public enum VerticalRelativeTo
{
    _dvrt_invalid(0x0),
    _dvrt_margin(0x1),
    _dvrt_page(0x2),
    _dvrt_paragraph(0x3),
    _dvrt_line(0x4),
    _dvrt_topMargin(0x5),
    _dvrt_bottomMargin(0x6),
    _dvrt_insideMargin(0x7),
    _dvrt_outsideMargin(0x8);

    final int value;

    private VerticalRelativeTo(int value) {
        this.value = value;
    }

    /**
     * Linear search with a fallback: 3 gives _dvrt_paragraph, and any code outside 0 to 8 gives
     * _dvrt_invalid instead of an error.
     */
    public static VerticalRelativeTo fromValue(final int value) {
        VerticalRelativeTo result = VerticalRelativeTo._dvrt_invalid;
        VerticalRelativeTo[] values;
        for (int length = (values = values()).length, i = 0; i < length; ++i) {
            final VerticalRelativeTo relativeTo = values[i];
            if (relativeTo.value == value) {
                result = relativeTo;
                break;
            }
        }
        return result;
    }
}
