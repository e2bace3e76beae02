/*
 * Reads a BaseRecord2, a run of skipped fields and, when the hasExtra test fails, a BitmapRecord3,
 * and sizes itself to match. extra exists only when hasExtra is false, so size5 asks for its size
 * on that path only.
 */
package app.sheet;

public final class FlaggedRecord extends BaseRecord2
{
    private boolean hasExtra;
    private BitmapRecord3 extra;

    public FlaggedRecord()
    {
        super();
        hasExtra = false;
        extra = null;
    }

    @Override
    public final void onRelease()
    {
        if (extra != null)
        {
            extra.release();
            extra = null;
        }
    }

    @Override
    public final boolean read(BinaryReader reader)
    {
        boolean ok = super.read(reader);
        // True when function equals the high byte of flags plus 3, which adds a char after the
        // first skipped shorts and drops the bitmap.
        hasExtra = (function == (flags >> 8) + 3);

        CurrencySymbols.readIntSecond(reader);
        CurrencySymbols.readShort(reader);
        CurrencySymbols.readShort(reader);
        if (hasExtra)
            CurrencySymbols.readCharSecond(reader);
     
        CurrencySymbols.readShort(reader);
        CurrencySymbols.readShort(reader);
        CurrencySymbols.readShort(reader);
        CurrencySymbols.readShort(reader);

        if (!hasExtra)
        {
            extra = new BitmapRecord3();
            if (ok)
                extra.read(reader);
        }

        return ok;
    }

    @Override
    public final int size5()
    {
        return super.size5() + 4 + 2 + 2 + (hasExtra ? 2 : 0) + 2 + 2 + 2 + 2 + (!hasExtra ? extra.getSize() : 0);
    }
}
