package app.sheet;

public final class HeaderRecord extends DataRecord2
{
    public HeaderRecord()
    {
        super();
        length = 0;
        kind = 0;
    }

    @Override
    public final void onRelease()
    {
    }

    @Override
    public final boolean read(BinaryReader reader)
    {
        boolean ok = super.read(reader);
        length = CurrencySymbols.readIntSecond(reader);
        kind = CurrencySymbols.readCharSecond(reader);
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
    public final int getSize()
    {
        return super.getSize() + 4 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2;
    }
}
