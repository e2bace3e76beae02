/*
 * Adds one char value, read right after the EmptyRecord6 base and counted as 2 bytes in size5;
 * releasing frees nothing extra.
 */
package app.sheet;

public final class CharValueRecord extends EmptyRecord6
{
    public char value;

    public CharValueRecord()
    {
        super();
        value = 0;
    }

    @Override
    public final void onRelease()
    {
    }

    @Override
    public final boolean read(BinaryReader reader)
    {
        boolean ok = super.read(reader);
        value = CurrencySymbols.readCharValue(reader);
        return ok;
    }

    @Override
    public final int size5()
    {
        return super.size5() + 2;
    }
}
