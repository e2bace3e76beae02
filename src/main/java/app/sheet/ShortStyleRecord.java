/*
 * Base entry list with 6-unit TableShortRecord entries; dispose stays overridable for subclasses,
 * while size and factory are final.
 */
package app.sheet;

class ShortStyleRecord extends OffsetEntryList
{
    public ShortStyleRecord() {
        super();
    }

    @Override
    public void dispose() {
        // no heap values
    }

    @Override
    public final int entrySize() {
        return 24 / 4;
    }

    @Override
    public final ListEntry createEntry() {
        return new TableShortRecord();
    }
}
