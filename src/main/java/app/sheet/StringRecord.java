/*
 * Reads a DataRecord2 base, three shorts, a flags char, an optional rich-text block and a byte
 * text of length third. When the record still has room, a wide-char copy of the same length
 * follows. function gives the record length in 16-bit words, which decides whether that wide copy
 * is present.
 */
package app.sheet;

public final class StringRecord extends DataRecord2
{
    public short first;
    public short second;
    public short third;
    public char flags;
    public SmallRecord richText;
    public char[] chars;
    public byte[] bytes;

    public StringRecord()
    {
        first = 0;
        second = 0;
        third = 0;
        flags = 0;
        richText = new SmallRecord();
        bytes = null;
        chars = null;
    }

    @Override
    public final void onRelease()
    {
        if (richText != null)
        {
            richText.release();
            richText = null;
        }
        bytes = null;
        chars = null;
    }

    @Override
    public final boolean read(BinaryReader reader)
    {
        int start = reader.getPosition();
        boolean ok = super.read(reader);

        first = CurrencySymbols.readShort(reader);
        second = CurrencySymbols.readShort(reader);
        third = CurrencySymbols.readShort(reader);
        flags = CurrencySymbols.readCharValue(reader);
        // Either flag bit 0x2 or 0x4 brings in the rich-text block, read only after a successful
        // base read.
        if ((flags & 0x2) != 0 || (flags & 0x4) != 0)
        {
            if (ok)
                richText.read(reader);
        }

        bytes = new byte[third];
        CurrencySymbols.readBytes(reader, bytes, third);
        // An odd byte count is padded to even, so third 5 reads five bytes and skips one.
        if ((third & 0x1) != 0)
            reader.skipBytes(1);

        // A wide-char copy follows only if the record is not yet used up
        if (reader.getPosition() - start != function << 1)
        {
            chars = new char[third];
            CurrencySymbols.readCharsUtf(reader, chars, third);
        }
        
        return ok;
    }

    @Override
    public final int size5()
    {
        // Example: third 5 adds 6 for the padded bytes and 10 for the wide chars to the 16 fixed
        // bytes.
        return super.size5() + 2 + 2 + 2 + 2 + 8 + ((third + 1 >> 1) << 1) + (third << 1);
    }
}
