/*
 * Packs a 14-bit index and one flag into a 16-bit word, with bit 14 holding the flag.
 */
package app.sheet;

final class CharFlagRecord2 extends RecordNode
{
    public char index = 0;
    public boolean flagA = false;

    public CharFlagRecord2()
    {
        index = 0;
        flagA = false;
    }

    public boolean readFrom(final BinaryReader stream)
    {
        boolean ok = true;

        char w = CurrencySymbols.readCharValue(stream);
        // Bit 15 is dropped on read and written as zero.
        index = (char)(w & 0x3fff);
        flagA = (w & 0x4000) != 0;
        return ok;
    }

    public boolean writeTo(AlignedReader stream)
    {
        boolean ok;
        char w;

        // index is not masked here, so it must stay below 0x4000 to keep the flag bit intact.
        w = index;
        w |= flagA ? 0x4000 : (char) 0x0000;

        ok = CurrencySymbols.writeCharValue(stream, w);

        return ok;
    }
}
