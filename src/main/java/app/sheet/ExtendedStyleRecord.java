/*
 * Reads an EmptyRecord6 base and a BrushRecord extension, then positions the reader at the
 * record's end.
 */
package app.sheet;

public final class ExtendedStyleRecord extends EmptyRecord6
{
    public BrushRecord extension;

    public ExtendedStyleRecord()
    {
        super();
        extension = new BrushRecord();
    }

    @Override
    public final void onRelease()
    {
        if (extension != null)
        {
            extension.release();
            extension = null;
        }
    }

    @Override
    public final boolean read(BinaryReader reader)
    {
        int start = reader.getPosition();
        boolean ok = super.read(reader);
        ok = ok && extension.read(reader);
        // function counts 16-bit words from the record start, so function 10 lands 20 bytes in,
        // whatever the extension consumed.
        reader.seek(start + (function << 1));
        return ok;
    }

    @Override
    public final int size5()
    {
        return super.size5() + 4 + 6;
    }
}
