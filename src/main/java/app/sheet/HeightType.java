/*
 * Height unit codes as stored in a record: absolute is 0 and percentage is 1.
 */
package app.sheet;

public enum HeightType
{
    _dht_absolute(0x0),
    _dht_percentage(0x1);

    final int value;

    private HeightType(int value) {
        this.value = value;
    }

    /**
     * Unknown codes fall back to _dht_absolute, so fromValue(5) and fromValue(0) give the same
     * constant.
     */
    public static HeightType fromValue(final int value) {
        HeightType result = HeightType._dht_absolute;
        HeightType[] values;
        for (int length = (values = values()).length, i = 0; i < length; ++i) {
            final HeightType type = values[i];
            if (type.value == value) {
                result = type;
                break;
            }
        }
        return result;
    }
}
