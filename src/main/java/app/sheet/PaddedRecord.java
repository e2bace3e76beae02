/*
 * Reads a DataRecord2 base and skips eight shorts after it, moving the reader past 16 bytes that
 * are not kept.
 */
package app.sheet;

public final class PaddedRecord extends DataRecord2
{
    public PaddedRecord()
    {
        super();
    }

    @Override
    public final void onRelease()
    {
    }

    @Override
    public final boolean read(BinaryReader reader)
    {
        boolean ok = super.read(reader);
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
        // Each skipped short counts as 2 bytes, so the size is the base plus 16 whether or not the
        // base read succeeded.
        return super.size5() + 2 + 2 + 2 + 2 + 2 + 2 + 2 + 2;
    }
}
