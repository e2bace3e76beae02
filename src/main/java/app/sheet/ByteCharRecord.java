/*
 * Reads and writes a single byte held as a char code.
 */
package app.sheet;

final class ByteCharRecord extends RecordNode
{
    public char code = 0;

    public ByteCharRecord()
    {
        code = 0;
    }

    public boolean readFrom(final BinaryReader stream)
    {
        boolean ok = true;

        // Masking with 0xff keeps the value unsigned, so byte 0xE9 becomes 233 rather than a
        // negative char.
        char c = (char)(CurrencySymbols.readByte(stream) & 0xff);
        code = c;

        return ok;
    }

    public boolean writeTo(AlignedReader stream)
    {
        boolean ok;
        // Only the low 8 bits of code are written.
        ok = CurrencySymbols.writeByte(stream, (byte)code);
        return ok;
    }
}
