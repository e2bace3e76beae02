/*
 * Reads an EmptyRecord6 base and then a StyleRecord2, which is parsed only after a successful base
 * read.
 */
package app.sheet;

public final class LinkedStyleRecord extends EmptyRecord6
{
    public StyleRecord2 style;

    public LinkedStyleRecord()
    {
        super();
        style = new StyleRecord2();
    }

    @Override
    public final void onRelease()
    {
        if (style != null)
        {
            style.release();
            style = null;
        }
    }

    @Override
    public final boolean read(BinaryReader reader)
    {
        boolean ok = super.read(reader);
        ok = ok && style.readStyle(reader);
        return ok;
    }

    @Override
    public final int size5()
    {
        // The style block counts as a fixed 8 bytes.
        return super.size5() + 2 + 6;
    }
}
