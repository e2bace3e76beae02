/*
 * Wraps a ShapeBlock behind a one-byte marker. writeBody emits the value 1 and then the shapes,
 * readBody skips that byte and reads the shapes, and readFlag lets a caller test for the marker
 * without moving the stream.
 */
package app.sheet;

final class ExtendedAtomBlock extends RefCountedObject
{
    private ShapeBlock body;

    public ExtendedAtomBlock() {
        body = null;
        body = new ShapeBlock();
    }

    @Override
    public final void dispose() {
        if (body != null)
        {
            body.release();
            body = null;
        }
    }

    // peeks at the leading byte without consuming it
    public static boolean readFlag(ByteArrayStream in)
    {
        int position = in.position;
        boolean flag = (CurrencySymbols.readByte(in) == 1);
        in.position = position;
        return flag;
    }

    public final boolean readBody(ByteArrayStream in)
    {
        boolean good = true;
        // The marker byte is consumed without being checked; readFlag is the way to test it.
        CurrencySymbols.readByte(in);
        good = good && body.readAtom(in);
        return good;
    }

    public final boolean writeBody(BufferStream out)
    {
        boolean good = true;
        good = good && CurrencySymbols.writeByte(out, (byte) 1);
        good = good && body.writeAtom(out);
        return good;
    }
};
