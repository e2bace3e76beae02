/*
 * Offset entry list of 4-unit entries, each starting as a StateFactory built with 0 and 0, with no
 * fields to free.
 */
package app.sheet;

public final class MasterSlideAtom extends OffsetEntryList
{
    public MasterSlideAtom() {
        super();
    }

    @Override
    public final void dispose() {
        // no heap values
    }

    @Override
    public final int entrySize() {
        return 4;
    }

    @Override
    public final ListEntry createEntry() {
        return new StateFactory(0, 0);
    }
}
