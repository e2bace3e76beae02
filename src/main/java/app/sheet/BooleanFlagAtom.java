/*
 * A record made of a header followed by a four-byte boolean, kept to the same layout by
 * dataLength, fillBytes and writeBytes.
 */
package app.sheet;

final class BooleanFlagAtom extends RecordNode
{
    private RangeRecord3 stream = null;
    private boolean flag = false;


    public BooleanFlagAtom()
    {
        stream = new RangeRecord3();
        stream.code = (char) 0x88c;
        flag = false;
    }


    @Override
    public final void dispose()
    {
        if (stream != null)
        {
            stream.release();
            stream = null;
        }
    }


    @Override
    public final boolean fillBytes(byte[] buffer, IntHolder pos)
    {
        boolean result = true;

        result = stream.fillBytes(buffer, pos);
        // Reads a little-endian 32-bit value after the header; any non-zero value is true, e.g.
        // bytes 00 01 00 00 give 256, so true.
        flag = ((buffer[pos.value] & 0xff)
            + ((buffer[pos.value + 1] & 0xff) << 8)
            + ((buffer[pos.value + 2] & 0xff) << 16)
            + ((buffer[pos.value + 3] & 0xff) << 24)) != 0;
        pos.value += 4;

        return result;
    }


    @Override
    public final int dataLength()
    {
        int result = 0;

        result += stream.dataLength();
        result += 4;

        return result;
    }


    @Override
    public final boolean writeBytes(byte[] buffer, IntHolder pos)
    {
        boolean result = true;

        result = stream.writeBytes(buffer, pos);
        // The flag is written back as 1 or 0 in the low byte with three zero bytes, so the width
        // stays four.
        buffer[pos.value] = (byte) (flag ? 1 : 0);
        buffer[pos.value + 1] = (byte) 0;
        buffer[pos.value + 2] = (byte) 0;
        buffer[pos.value + 3] = (byte) 0;
        pos.value += 4;

        return result;
    }


    
}
