/*
 * Reads a DataRecord2 base and skips two chars after it; size5 counts them as 4 bytes on top of
 * the base.
 */
package app.sheet;

public final class SpacerRecord extends DataRecord2
{
    public SpacerRecord()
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
        CurrencySymbols.readCharValue(reader);
        CurrencySymbols.readCharValue(reader);
        return ok;
    }

    @Override
    public final int size5()
    {
        return super.size5() + 2 + 2;
    }
}
