/*
 * Reads and writes one 16-bit little-endian value at a position in a byte array, advancing the
 * position by two.
 */
package app.sheet;

final class CharRecord5 extends RecordNode
{
    // Little-endian 16-bit value.
    private char value = 0;

    public CharRecord5()
    {
        value = 0;
    }

    @Override
    public boolean fillBytes(byte[] data, IntHolder pos)
    {
        boolean ok = true;
        int b0, b1;

        // pos is dereferenced at entry, so it must be non-null; bytes 0x34, 0x12 give the value
        // 0x1234.
        int s = pos.value;
        b0 = data[s] & 0xff;
        b1 = data[s+1] & 0xff;
        value = (char) (b0 + (b1 << 8));
        s += 2;
        if (pos != null) pos.value = s;
        return ok;
    }

    @Override
    public boolean writeBytes(byte[] data, IntHolder pos)  {
        boolean ok = true;
        int s = pos.value;
        // The low byte is written first, then the high byte.
        data[s] = (byte)value;
        data[s+1] = (byte)(value >>> 8);
        s += 2;
        if (pos != null) pos.value = s;
        return ok;
    }

    @Override
    public int dataLength() {
        return 2;
    }
}
