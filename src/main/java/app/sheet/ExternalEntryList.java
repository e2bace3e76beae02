/*
 * Offset entry list whose 30-unit entries are built as CriteriaMatcher objects; it holds no
 * resources of its own.
 */
package app.sheet;

public final class ExternalEntryList extends OffsetEntryList
{
    public ExternalEntryList() {
        super();
    }

    @Override
    public final void dispose() {
        // no heap values
    }

    @Override
    public final int entrySize() {
        return 30;
    }

    @Override
    public final ListEntry createEntry() {
        return new CriteriaMatcher();
    }
}
