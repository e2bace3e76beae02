/*
 * Reads an EmptyRecord6 base, a skipped char, a char stored as the bitmap's colorIndex, and then a
 * BitmapRecord4 whose size sizeOf reports.
 */
package app.sheet;

public final class CharBitmapRecord extends EmptyRecord6
{
    private char flags4;
    private BitmapRecord4 bitmap;

    public CharBitmapRecord()
    {
        super();
        flags4 = 0;
        bitmap = new BitmapRecord4();
    }

    @Override
    public final void onRelease()
    {
        if (bitmap != null)
        {
            bitmap.release();
            bitmap = null;
        }
    }

    @Override
    public final boolean read(BinaryReader reader)
    {
        boolean ok = super.read(reader);

        CurrencySymbols.readCharValue(reader);
        flags4 = CurrencySymbols.readCharValue(reader);
        bitmap.colorIndex = flags4;
        // The bitmap is parsed only when the base read succeeded; size5 adds 2 for each char
        // before it.
        ok = ok && bitmap.readBitmap(reader);

        return ok;
    }

    @Override
    public final int size5()
    {
        return super.size5() + 2 + 2 + bitmap.sizeOf();
    }
}
