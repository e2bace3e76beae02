/*
 * Entry list of 22-unit TableRecord entries whose readEntry tells each entry whether it is the
 * last one expected.
 */
package app.sheet;

public class TextSlideRecord extends OffsetEntryList
{
    public TextSlideRecord() {
        super();
    }

    @Override
    public void dispose() {
        // no heap values
    }

    @Override
    public final int entrySize() {
        return 22;
    }

    @Override
    public final ListEntry createEntry() {
        return new TableRecord();
    }

    @Override
    public final ListEntry readEntry(ByteArrayStream in)
    {
        TableRecord entry = (TableRecord) createEntry();
        boolean good = true;
        // True when entries already holds count - 1 items; e.g. with count 3 the third read sees 2
        // stored and gets true.
        boolean isLast = (CurrencySymbols.sizeOf((NodeArray) entries) == count - 1);
        good = good && entry.readFrom(in, isLast);
        if (!good)
        {
            if (entry != null)
            {
                entry.release();
                entry = null;
            }
        }
        return entry;
    }
}
