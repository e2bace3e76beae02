/*
 * Reads and writes a CharacterRecord followed by a two-byte char that packs two small mode fields;
 * dataLength counts both parts.
 */
package app.sheet;

final class MasterTextStyle extends RecordNode
{
    private CharacterRecord levels;
    private byte modeA, modeB;

    public MasterTextStyle() {
        levels = new CharacterRecord();
        modeA = 0;
        modeB = 0;
    }

    @Override
    public final void dispose() {
        levels = null;
    }

    public final boolean readStyle(BinaryReader in)
    {
        levels.readFrom(in);
        char c = CurrencySymbols.readCharValue(in);
        // Bits 0-1 go to modeA and bits 2-3 to modeB, so 0x0B gives 3 and 2; higher bits are
        // dropped and are written back as zero.
        modeA = (byte) (c & 0x03);
        modeB = (byte) ((c & 0x0C) >> 2);
        return true;
    }

    @Override
    public final int dataLength()
    {
        return levels.dataLength() + 2;
    }

    public final boolean writeStyle(AlignedReader out)
    {
        boolean good = true;
        good = good && levels.writeTo(out);
        good = good && CurrencySymbols.writeCharValue(out, (char) (modeA | (modeB << 2)));
        return good;
    }
}
