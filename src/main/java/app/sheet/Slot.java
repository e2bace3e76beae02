/*
 * One entry in the slot table of a PropertySetWriter, with key starting at -1 and offset at 0
 * until set. matches writes key and then offset and reports whether both succeeded; the offset
 * write is skipped if the key write fails.
 */
package app.sheet;

final class Slot extends RefCountedObject
{
    public int key = 0;
    public int offset = 0;

    public Slot()
    {
        this.key = -1;
        this.offset = 0;
    }

    @Override
    public final void dispose()
    {
    }

    public final boolean matches(AlignedReader writer)
    {
        boolean flag;
        return flag = (CurrencySymbols.writeIntThird(writer, this.key)) &&
                CurrencySymbols.writeIntSecond(writer, this.offset);
    }
}
