/*
 * Offset entry list of 4-unit entries, each created as a ParagraphFactory with 0 and 0, with no
 * fields to release.
 */
package app.sheet;

public final class SlideNotesAtom extends OffsetEntryList
{
    public SlideNotesAtom() {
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
        return new ParagraphFactory(0, 0);
    }
}
