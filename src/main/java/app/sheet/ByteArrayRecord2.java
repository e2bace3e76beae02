/*
 * Extends the base char record with a block of bytes whose length is the base's mode value, read
 * right after the base fields.
 */
package app.sheet;

public final class ByteArrayRecord2 extends CharRecord2
{
    private byte[] data;

    public ByteArrayRecord2()
    {
        super();
        data = null;
    }

    @Override
    public final void onRelease()
    {
        data = null;
    }

    @Override
    public final boolean read(BinaryReader reader)
    {
        boolean ok = super.read(reader);
        data = new byte[mode];
        CurrencySymbols.readBytesChecked(reader, data, 0, mode, true);
        // Skip the padding byte after an odd-sized block
        if (mode % 2 != 0)
            CurrencySymbols.readByte(reader);
        return ok;
    }

    @Override
    public final int size5()
    {
        return super.size5() + mode;
    }
}
