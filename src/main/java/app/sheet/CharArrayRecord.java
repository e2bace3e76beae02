/*
 * Reads a record with the same layout as ArrayRecord, except that the trailing run is
 * zero-terminated chars: five leading integers, a triple block, three point records, then the
 * text. readCharArray sets count, which getSize needs, so the read must come first. onRelease
 * releases the nested records.
 */
package app.sheet;

public final class CharArrayRecord extends RefCountedObject
{
    private int count;
    private TripleBlockRecord triple;
    private PointRecord2 point1;
    private PointRecord2 point2;
    private PointRecord2 point3;
    private char[] chars;

    public CharArrayRecord()
    {
        count = 0;
        triple = new TripleBlockRecord();
        point1 = new PointRecord2();
        point2 = new PointRecord2();
        point3 = new PointRecord2();
        chars = null;
    }

    @Override
    public final void onRelease()
    {
        if (triple != null)
        {
            triple.release();
            triple = null;
        }
        if (point1 != null)
        {
            point1.release();
            point1 = null;
        }
        if (point2 != null)
        {
            point2.release();
            point2 = null;
        }
        if (point3 != null)
        {
            point3.release();
            point3 = null;
        }
        chars = null;
    }

    public final boolean readCharArray(BinaryReader reader)
    {
        boolean ok = true;
        char item;

        CurrencySymbols.readIntSecond(reader);
        CurrencySymbols.readIntSecond(reader);
        CurrencySymbols.readIntSecond(reader);
        CurrencySymbols.readIntAlt(reader);
        CurrencySymbols.readIntAlt(reader);
        // Only the triple block's result feeds ok and gates the point reads.
        ok = triple.read(reader) && ok;
        if (ok)
            point1.read(reader);
        if (ok)
            point2.read(reader);
        if (ok)
            point3.read(reader);

        // Count the chars up to the terminating zero, then rewind
        int start = reader.getPosition();

        do
        {
            item = CurrencySymbols.readChar(reader);
            if (item != 0)
                count ++;
        } while (item != 0);

        // Reading count chars after the rewind leaves the reader on the zero terminator.
        reader.seek(start);

        chars = new char[count];
        if (ok)
            CurrencySymbols.readChars(reader, chars, count);

        return ok;
    }

    public final int getSize()
    {
        // Chars take two bytes each: three chars add 6 to the 20 for the leading integers, the
        // triple size and 4 per point.
        return 20 + triple.getSize() + 4 + 4 + 4 + (count << 1);
    }
}
