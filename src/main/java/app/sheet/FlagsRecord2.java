package app.sheet;

/**
 * After the base record come flags and then two 4-byte fields. read, write and size3 must agree on
 * these 12 bytes.
 */
final class FlagsRecord2 extends IntValueAtom
{
    public FlagsRecord2()
    {
        flags = 0;
    }

    // Reads flags, then skips two 4-byte fields
    @Override
    public final boolean read(ByteArrayStream str, ShapeTable recordcontext)
    {
        boolean flag = super.read(str, recordcontext);
        flags = CurrencySymbols.readInt(str);
        // Skip two unused 4-byte fields
        str.skipBytes(4);
        str.skipBytes(4);
        return flag;
    }

    // Size of the base record plus three 4-byte fields
    @Override
    public final int size3()
    {
        int i = super.size3();
        i += 4;
        i += 4;
        i += 4;
        return i;
    }

    // Writes flags followed by two zero 4-byte fields
    @Override
    public final boolean write(BufferStream bufferstream, ShapeTable recordcontext)
    {
        return super.write(bufferstream, recordcontext) && CurrencySymbols.writeInt(bufferstream, flags)
                && CurrencySymbols.writeInt(bufferstream, 0) && CurrencySymbols.writeInt(bufferstream, 0);
    }

    public int flags;
}
