/*
 * Reads a BaseRecord2 followed by a size, six kept shorts, two skipped ones and, unless the
 * compressed test holds, an embedded BitmapRecord4. size5 follows the same choice and needs read
 * to have run, because bitmap exists only on the uncompressed path.
 */
package app.sheet;

public final class ExtendedBitmapRecord extends BaseRecord2
{
    public boolean compressed;
    public int size;
    public short first;
    public short second;
    public short third;
    public short fourth;
    public short fifth;
    public short sixth;
    public BitmapRecord4 bitmap;

    public ExtendedBitmapRecord()
    {
        super();
        compressed = false;
        size = 0;
        first = 0;
        second = 0;
        third = 0;
        fourth = 0;
        fifth = 0;
        sixth = 0;
        bitmap = null;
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
        // Holds when function equals the high byte of flags plus 3; flags 0x0500 with function 8
        // qualifies. It adds one char after the skipped shorts and removes the bitmap.
        compressed = (function == (flags >> 8) + 3);

        size = CurrencySymbols.readIntSecond(reader);
        first = CurrencySymbols.readShort(reader);
        second = CurrencySymbols.readShort(reader);
        CurrencySymbols.readShort(reader);
        CurrencySymbols.readShort(reader);
        if (compressed)
            CurrencySymbols.readCharSecond(reader);
        third = CurrencySymbols.readShort(reader);
        fourth = CurrencySymbols.readShort(reader);
        fifth = CurrencySymbols.readShort(reader);
        sixth = CurrencySymbols.readShort(reader);

        if (!compressed)
        {
            bitmap = new BitmapRecord4();
            ok = ok && bitmap.readBitmap(reader);
        }

        return ok;
    }

    @Override
    public final int size5()
    {
        // The bitmap term is taken only when uncompressed, where bitmap is non-null.
        return super.size5() + 4 + 2 + 2 + 2 + 2 + (compressed ? 2 : 0) + 2 + 2 + 2 + 2 + (!compressed ? bitmap.sizeOf() : 0);
    }
}
