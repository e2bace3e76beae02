/*
 * Reads an EmptyRecord6 base and then a PaletteListRecord tail, which is read only if the base
 * succeeded.
 */
package app.sheet;

public final class TailRecord extends EmptyRecord6
{
    private PaletteListRecord tail;

    public TailRecord()
    {
        super();
        tail = new PaletteListRecord();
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
        ok = ok && tail.read(reader);
        return ok;
    }

    @Override
    public final int size5()
    {
        // The tail reports its own size through size9, so the total follows whatever the palette
        // list read.
        return super.size5() + tail.size9();
    }
}
