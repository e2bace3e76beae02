/*
 * Reads a record made of five leading integers, a triple block, three point records and a
 * zero-terminated run of bytes, and reports its size in bytes. readArray sets the item count that
 * getSize depends on, so the read must come first. onRelease releases the nested records and drops
 * the byte array.
 */
package app.sheet;

public final class ArrayRecord extends RefCountedObject
{
    private int count;
    private TripleBlockRecord triple;
    private PointRecord2 point1;
    private PointRecord2 point2;
    private PointRecord2 point3;
    private byte[] items;

    public ArrayRecord()
    {
        count = 0;
        triple = new TripleBlockRecord();
        point1 = new PointRecord2();
        point2 = new PointRecord2();
        point3 = new PointRecord2();
        items = null;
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
        items = null;
    }

    public final boolean readArray(BinaryReader reader)
    {
        boolean ok = true;
        byte item;

        CurrencySymbols.readIntSecond(reader);
        CurrencySymbols.readIntSecond(reader);
        CurrencySymbols.readIntSecond(reader);
        CurrencySymbols.readIntAlt(reader);
        CurrencySymbols.readIntAlt(reader);
        // Only the triple block's result feeds ok and gates the point reads; the point results do
        // not change ok.
        ok = triple.read(reader) && ok;
        if (ok)
            point1.read(reader);
        if (ok)
            point2.read(reader);
        if (ok)
            point3.read(reader);

        // Count the bytes up to the terminating zero, then rewind
        int start = reader.getPosition();
        
        do
        {
            item = CurrencySymbols.readByte(reader);
            if (item != 0)
                count ++;
        } while (item != 0);

        // After the rewind only count bytes are read, so the reader stops on the terminating zero;
        // for bytes 41 42 00, count is 2.
        reader.seek(start);

        items = new byte[count];
        if (ok)
            CurrencySymbols.readBytes(reader, items, count);

        return ok;
    }

    public final int getSize()
    {
        // Counts the five leading integers as 20 bytes, each point as 4 and one byte per item,
        // without the terminator.
        return 20 + triple.getSize() + 4 + 4 + 4 + count;
    }
}
