/*
 * Reads an EmptyRecord6 base and then a FontRecord2, handing it a length derived from function.
 */
package app.sheet;

public final class ShapeRecord4 extends EmptyRecord6
{
    public FontRecord2 shape;

    public ShapeRecord4()
    {
        super();
        shape = new FontRecord2();
    }

    @Override
    public final void onRelease()
    {
        if (shape != null)
        {
            shape.release();
            shape = null;
        }
    }

    @Override
    public final boolean read(BinaryReader reader)
    {
        boolean ok = super.read(reader);
        // With function 40 and a base of 20 bytes, extra is 32 + 80 - 20 = 92 and the shape gets
        // 42.
        int extra = 32 + (function << 1) - super.size5();
        ok = ok && shape.read(reader, extra - 50);
        return ok;
    }

    @Override
    public final int size5()
    {
        return super.size5() + 50;
    }
}
