/*
 * Reads a DataRecord2 base, a ColorRecord tail and two skipped shorts, returning false if either
 * the base or the tail read fails.
 */
package app.sheet;

public final class TailedRecord extends DataRecord2
{
    private ColorRecord tail;

    public TailedRecord()
    {
        super();
        tail = new ColorRecord();
    }

    @Override
    public final void onRelease()
    {
        if (tail != null)
        {
            tail.release();
            tail = null;
        }
    }

    @Override
    public final boolean read(BinaryReader reader)
    {
        boolean ok = super.read(reader);
        if (ok)
            ok = tail.read(reader);
        CurrencySymbols.readShort(reader);
        CurrencySymbols.readShort(reader);
        return ok;
    }

    @Override
    public final int size5()
    {
        // The 4 counts the tail and each skipped short adds 2.
        return super.size5() + 4 + 2 + 2;
    }
}
