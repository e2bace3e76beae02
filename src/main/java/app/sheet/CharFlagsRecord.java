/*
 * Packs a 14-bit index and two flags, in bits 14 and 15, into one 16-bit word.
 */
package app.sheet;

final class CharFlagsRecord extends RecordNode
{
    public char index = 0;
    public boolean flagA = false;
    public boolean flagB = false;

    public CharFlagsRecord()
    {
        index = 0;
        flagA = false;
        flagB = false;
    }

    public boolean readFrom(final BinaryReader stream)
    {
        boolean ok = true;

        char w = CurrencySymbols.readCharValue(stream);
        // The word 0xC005 gives index 5 with both flags set.
        index = (char)(w & 0x3fff);
        flagA = (w & 0x4000) != 0;
        flagB = (w & 0x8000) != 0;
        return ok;
    }

    public boolean writeTo(AlignedReader stream)
    {
        boolean ok;
        char w;

        // index is written unmasked, so values of 0x4000 or more would set the flag bits.
        w = index;
        w |= flagA ? 0x4000 : (char) 0x0000;
        w |= flagB ? 0x8000 : (char) 0x0000;

        ok = CurrencySymbols.writeCharValue(stream, w);

        return ok;
    }
}
