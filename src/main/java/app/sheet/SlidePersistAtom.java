/*
 * Reads and writes a slide-persist atom as five ints: the persist id, a flags word, an ignored
 * word, the slide id reference and another ignored word. Only bit 2 of the flags is kept, as
 * dirty. Writing puts zero in both ignored words and in every other flag bit.
 */
package app.sheet;

final class SlidePersistAtom extends RecordBase
{
    public int persistId;
    public boolean dirty;
    public int slideIdRef;

    public SlidePersistAtom()
    {
        super((byte) 0, '\0', (char) RecordType2.RT_SlidePersistAtom.code);

        this.persistId = 0;
        this.dirty = false;
        this.slideIdRef = 0;
    }

    @Override
    public final void onRelease()
    {
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream stream, IdCounter collector)
    {
        this.persistId = CurrencySymbols.readInt(stream);
        this.dirty = ((CurrencySymbols.readInt(stream) & (1 << 2)) != 0);
        CurrencySymbols.readInt(stream); // value not kept
        this.slideIdRef = CurrencySymbols.readInt(stream);
        CurrencySymbols.readInt(stream); // value not kept

        // Returns true whatever values were read.
        return true;
    }

    @Override
    public final boolean isEligibleWith(BufferStream stream, IdCounter collector)
    {
        boolean result = CurrencySymbols.writeInt(stream, this.persistId);
        int flags = (this.dirty ? (1 << 2) : 0);
        result = (result && CurrencySymbols.writeInt(stream, flags));
        result = (result && CurrencySymbols.writeInt(stream, 0));
        result = (result && CurrencySymbols.writeInt(stream, this.slideIdRef));
        result = (result && CurrencySymbols.writeInt(stream, 0));
        return result;
    }
}
