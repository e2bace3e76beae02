/*
 * Offset entry list of 4-unit CharInput entries that keeps each entry's lastChar consistent when
 * one entry is removed.
 */
package app.sheet;

public final class FontEntityAtom extends OffsetEntryList
{
    public FontEntityAtom() {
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
        return new CharInput();
    }

    @Override
    public final int removeEntryAt(int index, int size)
    {
        CharInput item = (CharInput) CurrencySymbols.itemAtRaw(entries, index);
        // entries after the removed one shift down by one
        int count0 = CurrencySymbols.sizeOrZero((NodeArray) entries);
        for (int i1 = 0; i1 < count0; i1++) {
            CharInput entry = (CharInput) CurrencySymbols.itemAtRaw(entries, i1);
            // Only strictly greater values move, so the removed entry and equal ones keep theirs;
            // e.g. lastChar 2, 5, 9 with 5 removed become 2, 5, 8 before super removes the entry.
            if (entry.lastChar > item.lastChar)
            {
                entry.lastChar--;
            }
        }

        return super.removeEntryAt(index, size);
    }
}
