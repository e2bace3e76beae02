/*
 * Packs a 14-bit index with hidden in bit 14 and locked in bit 15 of one 16-bit word.
 */
package app.sheet;

final class FlaggedCharRecord2 extends RecordNode
{
    // Low 14 bits hold the index, bits 14 and 15 are flags.
    public char index = 0;
    private boolean hidden = false;
    private boolean locked = false;

    public FlaggedCharRecord2()
    {
        index = 0;
        hidden = false;
        locked = false;
    }

    public boolean readFrom(final BinaryReader stream)
    {
        boolean ok;

        char w = CurrencySymbols.readCharValue(stream);
        // The word 0x8003 reads as index 3, hidden false and locked true.
        index = (char)(w & 0x3fff);
        hidden = (w & 0x4000) != 0;
        locked = (w & 0x8000) != 0;
        ok = true;
        return ok;
    }

    public boolean writeTo(final AlignedReader stream)
    {
        boolean ok;

        char w = (char)0;
        // The mask writes only the low 14 bits of the index, so an oversized index cannot touch
        // the flag bits.
        w |= (char)(index & 0x3fff);
        w |= (char)(hidden ? 0x4000 : 0);
        w |= (char)(locked ? 0x8000 : 0);

        ok = CurrencySymbols.writeCharValue(stream, w);
        return ok;
    }
}
