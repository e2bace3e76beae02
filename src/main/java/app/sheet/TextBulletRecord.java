/*
 * Keeps a list of SeriesStyleRecord bullets, read from and written to a two-byte count followed by
 * the records, and finds a bullet by its count field. The list is created empty and released along
 * with its items in dispose.
 */
package app.sheet;

public final class TextBulletRecord extends RefCountedObject
{
    public ObjectList bullets;

    public TextBulletRecord() {
        bullets = null;
        bullets = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void dispose() {
        CurrencySymbols.releaseItems(bullets);
        if (bullets != null) {
            bullets.release();
            bullets = null;
        }
    }

    public final boolean readAtom(ByteArrayStream in)
    {
        boolean good = true;
        char count = CurrencySymbols.readChar(in);
        {
            int m = count;
            for (int n = 0; n < m; n++)
            {
                SeriesStyleRecord record = new SeriesStyleRecord();
                // Once a read fails, later records are still created and added, but the
                // short-circuit skips their read.
                good = good && record.read(in);
                CurrencySymbols.addItem(bullets, record, false);
            }
        }
        return good;
    }

    public final boolean writeAtom(BufferStream out)
    {
        boolean good = true;
        // sizeOf is cast to char to match the two-byte count that readAtom reads back.
        char count = (char) CurrencySymbols.sizeOf((NodeArray) bullets);
        // An empty list writes no bytes at all, not even a zero count.
        if (count > 0)
        {
            good = good && CurrencySymbols.writeChar(out, count);
            int count0 = CurrencySymbols.sizeOrZero((NodeArray) bullets);
            for (int index0 = 0; index0 < count0; index0++) {
                SeriesStyleRecord entry = (SeriesStyleRecord) CurrencySymbols.itemAtRaw(bullets, index0);
                good = good && entry.write(out);
            }
        }
        return good;
    }

    public final SeriesStyleRecord findBullet(int bulletCount)
    {
        SeriesStyleRecord bullet = null;
        int count = CurrencySymbols.sizeOrZero((NodeArray) bullets);
        for (int i = 0; i < count; i++) {
            SeriesStyleRecord record = (SeriesStyleRecord) CurrencySymbols.itemAtRaw(bullets, i);
            // The first match in list order wins; no match returns null.
            if (record.count == bulletCount)
            {
                bullet = record;
                break;
            }
        }
        return bullet;
    }
}
