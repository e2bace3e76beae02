/*
 * Reads a DataRecord2 base and then four shorts kept in public fields, counted as 8 bytes in
 * size5; the fields stay 0 until read runs.
 */
package app.sheet;

public final class ShortRecord2 extends DataRecord2
{
    public short first;
    public short second;
    public short third;
    public short fourth;

    public ShortRecord2()
    {
        first = 0;
        second = 0;
        third = 0;
        fourth = 0;
    }

    @Override
    public final void onRelease()
    {
    }

    @Override
    public final boolean read(BinaryReader reader)
    {
        boolean ok = super.read(reader);
        // The shorts are read even when the base read failed; ok reports only the base result.
        first = CurrencySymbols.readShort(reader);
        second = CurrencySymbols.readShort(reader);
        third = CurrencySymbols.readShort(reader);
        fourth = CurrencySymbols.readShort(reader);
        return ok;
    }

    @Override
    public final int size5()
    {
        return super.size5() + 2 + 2 + 2 + 2;
    }
}
