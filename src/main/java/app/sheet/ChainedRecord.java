/*
 * Reads a ContainerRecord2 and then a PolyPolygonRecord2 tail, and sizes itself as the base plus
 * the tail's size6.
 */
package app.sheet;

public final class ChainedRecord extends ContainerRecord2
{
    private PolyPolygonRecord2 tail;

    public ChainedRecord()
    {
        super();
        tail = new PolyPolygonRecord2();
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
        // The tail is read only after a successful base read, and its own result does not affect
        // ok.
        if (ok)
            tail.read(reader);
        return ok;
    }

    @Override
    public final int size5()
    {
        return super.size5() + tail.size6();
    }
}
