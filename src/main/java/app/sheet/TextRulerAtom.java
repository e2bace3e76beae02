/*
 * Offset entry list of 26-unit entries, each created as a FormatRecord3, with no fields to
 * release.
 */
package app.sheet;

final class TextRulerAtom extends OffsetEntryList
{
    public TextRulerAtom() {
        super();
    }

    @Override
    public final void dispose() {
        // no heap values
    }

    @Override
    public final int entrySize() {
        return 26;
    }

    @Override
    public final ListEntry createEntry() {
        return new FormatRecord3();
    }
}
