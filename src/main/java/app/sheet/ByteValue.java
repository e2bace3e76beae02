package app.sheet;

/**
 * Holds a single byte flag, starting at zero.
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
        flag = 0;
    }
}
