/*
 * Reads and writes two parallel lists from one count. First come count CellFormatRecord entries
 * into tabStops, then count RecordGroup entries into indents, and each group is decoded using the
 * mode of the tab-stop entry at the same index. Writing mirrors that layout, with all tab stops
 * before all groups.
 */
package app.sheet;

public final class TextRulerRecord extends RefCountedObject
{
    public ObjectList tabStops;
    public ObjectList indents;

    public TextRulerRecord() {
        tabStops = null;
        indents = null;
        tabStops = CurrencySymbols.newEmptyList();
        indents = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void dispose() {
        CurrencySymbols.releaseItems(tabStops);
        if (tabStops != null) {
            tabStops.release();
            tabStops = null;
        }
        CurrencySymbols.releaseItems(indents);
        if (indents != null) {
            indents.release();
            indents = null;
        }
    }

    public final boolean readAtom(ByteArrayStream in)
    {
        boolean good = true;
        int count = CurrencySymbols.readCount(in);
        {
            int m = count;
            for (int n = 0; n < m; n++)
            {
                CellFormatRecord record = new CellFormatRecord();
                // The read result is not checked, so readAtom returns true however the records
                // decode.
                record.read(in);
                CurrencySymbols.addItem(tabStops, record, false);
            }
        }
        {
            int m = count;
            for (int n = 0; n < m; n++)
            {
                RecordGroup record = new RecordGroup();
                // Relies on the first loop having filled tabStops, so entry n exists here;
                // swapping the loops would break this lookup and change the byte order read.
                record.readEntries(in, ((CellFormatRecord) CurrencySymbols.itemAtRaw(tabStops, n)).mode);
                CurrencySymbols.addItem(indents, record, false);
            }
        }
        return good;
    }

    public final boolean writeAtom(BufferStream out)
    {
        boolean good = true;
        int count = CurrencySymbols.sizeOf((NodeArray) tabStops);
        // Nothing is written for an empty tabStops list, and indents is written as it stands,
        // without checking that it has the same count.
        if (count > 0)
        {
            good = good && CurrencySymbols.writeCount(out, count);
            int count0 = CurrencySymbols.sizeOrZero((NodeArray) tabStops);
            for (int index0 = 0; index0 < count0; index0++) {
                CellFormatRecord entry = (CellFormatRecord) CurrencySymbols.itemAtRaw(tabStops, index0);
                good = good && entry.write(out);
            }
            int count1 = CurrencySymbols.sizeOrZero((NodeArray) indents);
            for (int index1 = 0; index1 < count1; index1++) {
                RecordGroup entry = (RecordGroup) CurrencySymbols.itemAtRaw(indents, index1);
                good = good && entry.writeEntries(out);
            }
        }
        return good;
    }
}
