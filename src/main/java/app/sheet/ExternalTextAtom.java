/*
 * Offset entry list of 2-unit entries, each created as a DelegatingRecord; dispose frees nothing
 * because the class adds no fields.
 */
package app.sheet;

public final class ExternalTextAtom extends OffsetEntryList
{
    public ExternalTextAtom() {
        super();
    }

    @Override
    public final void dispose() {
        // no heap values
    }

    @Override
    public final int entrySize() {
        return 2;
    }

    @Override
    public final ListEntry createEntry() {
        return new DelegatingRecord();
    }
}
