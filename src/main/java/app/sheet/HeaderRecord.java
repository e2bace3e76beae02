/*
 * Reads a DataRecord2 base and then replaces function and flags with an integer and a char from
 * the stream, skipping eight shorts after them.
 */
package app.sheet;

public final class HeaderRecord extends DataRecord2
{
    public HeaderRecord()
    {
        super();
        function = 0;
        flags = 0;
    }

    @Override
    public final void onRelease()
    {
    }

    @Override
    public final boolean read(BinaryReader reader)
    {
        boolean ok = super.read(reader);
        // function and flags stay 0 from the constructor until this read sets them.
        function = CurrencySymbols.readIntSecond(reader);
        flags = CurrencySymbols.readCharSecond(reader);
        CurrencySymbols.readShort(reader);
        CurrencySymbols.readShort(reader);
        CurrencySymbols.readShort(reader);
        CurrencySymbols.readShort(reader);
        CurrencySymbols.readShort(reader);
        CurrencySymbols.readShort(reader);
        CurrencySymbols.readShort(reader);
        CurrencySymbols.readShort(reader);
        return ok;
    }

    @Override
    public final int size5()
    {
        // 22 bytes: 4 for function, 2 for flags and 2 for each of the eight shorts.
        return super.size5() + 4 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2;
    }
}
