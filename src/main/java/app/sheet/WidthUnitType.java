/*
 * Width unit codes: absolute is 0 and percentage is 1.
 */
package app.sheet;

public enum WidthUnitType
{
    _dwt_absolute(0x0),
    _dwt_percentage(0x1);

    final int value;

    private WidthUnitType(int value) {
        this.value = value;
    }

    /**
     * An unknown code gives _dwt_absolute, the same result as 0, so the two cannot be told apart
     * afterwards.
     */
    public static WidthUnitType fromValue(final int value) {
        WidthUnitType result = WidthUnitType._dwt_absolute;
        WidthUnitType[] values;
        for (int length = (values = values()).length, i = 0; i < length; ++i) {
            final WidthUnitType type = values[i];
            if (type.value == value) {
                result = type;
                break;
            }
        }
        return result;
    }
}
