package app.sheet;

/**
 * Holds a single byte flag: zero, or the value given.
 */
public final class ByteValue
{
    public byte flag = 0;

    public ByteValue()
    {
        flag = 0;
    }

    public ByteValue(byte value)
    {
        flag = value;
    }
}
