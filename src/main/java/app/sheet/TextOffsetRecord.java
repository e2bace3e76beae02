/*
 * Holds a start and end offset as two ints, read and written in that order by readAtom and
 * writeAtom; nothing else is checked, so an end before the start is kept as read.
 */
package app.sheet;

final class TextOffsetRecord extends RefCountedObject
{
    public int startOffset;
    public int endOffset;

    public TextOffsetRecord() {
        startOffset = 0;
        endOffset = 0;
    }

    @Override
    public final void dispose() {
        // no heap values
    }

    public final boolean readAtom(ByteArrayStream in)
    {
        startOffset = CurrencySymbols.readInt(in);
        endOffset = CurrencySymbols.readInt(in);
        return true;
    }

    public final boolean writeAtom(BufferStream out)
    {
        boolean good = true;
        good = good && CurrencySymbols.writeInt(out, startOffset);
        good = good && CurrencySymbols.writeInt(out, endOffset);
        return good;
    }
}
