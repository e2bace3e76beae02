/*
 * Parses a bitmap block: a header whose layout is chosen by its first integer, then a palette,
 * then the pixel bytes, and computes the block's size from what it read. readBitmap fills the
 * fields that sizeOf later sums, so sizeOf is only meaningful after a read. A type value taken
 * from the header decides how many palette entries follow. It also decides whether they are read
 * as chars into charTable or as ColorRecord2 entries collected in palette. onRelease releases the
 * header and every palette entry.
 */
package app.sheet;

public final class BitmapRecord4 extends RefCountedObject
{
    /**
     * True stores palette entries as chars in charTable, counted at 2 bytes each; false stores
     * ColorRecord2 entries in palette, counted at 4 bytes each in sizeOf.
     */
    private boolean charPalette;
    private boolean infoHeader;
    private char[] charTable;

    public int colorIndex;
    public int dataSize;
    public int entryCount;
    public byte[] pixels;
    public ObjectList palette;
    public RefCountedObject header;

    public BitmapRecord4()
    {
        colorIndex = 0xFFFF;
        dataSize = 0;
        entryCount = 0;
        charPalette = true;
        infoHeader = false;
        header = null;
        palette = new ObjectList();
        charTable = null;
        pixels = null;
    }

    @Override
    public final void onRelease()
    {
        if (header != null)
        {
            header.release();
            header = null;
        }
        CurrencySymbols.releaseAll(palette);
        if (palette != null)
        {
            palette.release();
            palette = null;
        }
        charTable = null;
        pixels = null;
    }

    public final boolean readBitmap(BinaryReader reader)
    {
        char type = '\0';
        int width = 0;

        // Peek the header size to pick the header layout, then rewind
        int start = reader.getPosition();
        // A first integer of 12 selects the RectRecord2 layout and any other value selects
        // ShapeRecord3; the rewind lets the chosen header read that integer itself.
        boolean rect = (CurrencySymbols.readIntSecond(reader) == 12);
        reader.seek(start);

        if (rect)
        {
            header = new RectRecord2();
            ((RectRecord2)header).read(reader);
            type = ((RectRecord2)header).bottom;
            dataSize = alignedRowsSize(((RectRecord2)header).left, ((RectRecord2)header).right, ((RectRecord2)header).bottom, ((RectRecord2)header).top);
        }
        else
        {
            header = new ShapeRecord3();
            ((ShapeRecord3)header).read(reader);
            type = ((ShapeRecord3)header).type;
            width = ((ShapeRecord3)header).width;
            // A nonzero count from the header takes precedence over the defaults chosen in the
            // switch below.
            if (entryCount == 0)
                entryCount = ((ShapeRecord3)header).count;
            infoHeader = true;
            // For width 0, 3 or 11 the pixel size is computed from the dimensions, with the
            // absolute value of top as the row count; for any other width the header's height
            // field gives the byte count directly.
            if (width == 0 || width == 3 || width == 11)
            {
                dataSize = alignedRowsSize(((ShapeRecord3)header).left, ((ShapeRecord3)header).flags, ((ShapeRecord3)header).type, MathUtils.abs(((ShapeRecord3)header).top));
            }
            else
                dataSize = ((ShapeRecord3)header).height;
        }
        // Types 0x10 and 0x20 get three palette entries only when width is 3; type 0 and those
        // types otherwise read none, and unlisted types keep charPalette true with whatever count
        // was set.
        switch (type)
        {
            case 0:
                entryCount = 0;
                break;
            case 1:
                charPalette = false;
                if (entryCount == 0)
                    entryCount = 2;
                break;
            case 0x4:
                if (entryCount == 0)
                    entryCount = 16;
                charPalette = false;
                break;
            case 0x8:
                if (entryCount == 0)
                    entryCount = 256;
                charPalette = false;
                break;
            case 0x10:
            case 0x20:
                if (width == 3)
                {
                    entryCount = 3;
                    charPalette = false;
                }
                else
                    entryCount = 0;
                break;
        }

        // A negative size from alignedRowsSize or a negative header count ends the read with both
        // values zeroed, so sizeOf then counts only the header.
        if (dataSize < 0 || entryCount < 0)
        {
            dataSize = 0;
            entryCount = 0;
            return false;
        }

        if (charPalette)
        {
            charTable = new char[entryCount];
            CurrencySymbols.readCharsUtf(reader, charTable, entryCount);
        }
        else
            for (int i = 0; i < entryCount; i ++)
            {
                ColorRecord2 entry = new ColorRecord2();
                entry.read(reader);
                CurrencySymbols.addItem(palette, entry, false);
            }

        pixels = new byte[dataSize];
        CurrencySymbols.readBytesChecked(reader, pixels, 0, dataSize, true);

        return true;
    }

    // Rows padded to 32 bits; -1 if the dimensions do not give a valid size
    private static int alignedRowsSize(long a, long b, long c, long rows)
    {
        try
        {
            // Example: a=10, b=1, c=24 gives 240 bits, rounded up to 256, so 32 bytes per row;
            // with 5 rows the size is 160. Overflow in any step lands in the catch and yields -1.
            long bits = Math.multiplyExact(Math.multiplyExact(a, b), c);
            if (bits < 0 || rows < 0)
                return -1;
            long size = Math.multiplyExact((Math.addExact(bits, 31) & ~31L) / 8, rows);
            return (size > Integer.MAX_VALUE) ? -1 : (int)size;
        }
        catch (ArithmeticException e)
        {
            return -1;
        }
    }

    public final int sizeOf()
    {
        // 0x28 bytes for the ShapeRecord3 layout and 0xC for the RectRecord2 layout, then the
        // palette and the pixel bytes are added.
        int base = infoHeader ? 0x28 : 0xC;

        if (charPalette)
            base += entryCount << 1;
        else
            base += entryCount << 2;

        base += dataSize;
        return base;
    }
}
