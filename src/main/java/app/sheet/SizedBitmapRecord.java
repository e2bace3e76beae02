/*
 * Reads an EmptyRecord6 base, a BitmapRecord3 header, 18 skipped bytes, and pixel data sized from
 * the header's width, bits per pixel and height. read sets pixelBytes and size5 uses it, so size5
 * counts no pixels before a read.
 */
package app.sheet;

public final class SizedBitmapRecord extends EmptyRecord6
{
    private int pixelBytes;
    private BitmapRecord3 info;
    private byte[] pixels;

    public SizedBitmapRecord()
    {
        super();
        pixelBytes = 0;
        info = new BitmapRecord3();
        pixels = null;
    }

    @Override
    public final void onRelease()
    {
        if (info != null)
        {
            info.release();
            info = null;
        }
        pixels = null;
    }

    @Override
    public final boolean read(BinaryReader reader)
    {
        boolean ok = super.read(reader);
        if (ok)
            info.read(reader);

        int start = reader.getPosition();
        // The 18 bytes are jumped over and counted in size5 without being parsed.
        reader.seek(start + 18);

        // Rows are padded to a 16-bit boundary
        pixelBytes = paddedRowsSize(info.width, info.bitsPerPixel, info.height);
        // A -1 result leaves pixelBytes at 0 and fails the read before any pixels are allocated.
        if (pixelBytes < 0)
        {
            pixelBytes = 0;
            return false;
        }
        pixels = new byte[pixelBytes];
        CurrencySymbols.readBytesChecked(reader, pixels, 0, pixelBytes, true);

        return ok;
    }

    /**
     * Example: width 10 at 1 bit per pixel is 10 bits, rounded up to one 16-bit word, so 2 bytes
     * per row; with height 4 the size is 8. Overflow or a negative input returns -1.
     */
    private static int paddedRowsSize(long width, long bitsPerPixel, long height)
    {
        try
        {
            long bits = Math.multiplyExact(width, bitsPerPixel);
            if (bits < 0 || height < 0)
                return -1;
            long size = Math.multiplyExact((Math.addExact(bits, 15) >> 4) << 1, height);
            return (size > Integer.MAX_VALUE) ? -1 : (int)size;
        }
        catch (ArithmeticException e)
        {
            return -1;
        }
    }

    @Override
    public final int size5()
    {
        return super.size5() + info.getSize() + 18 + pixelBytes;
    }
}
