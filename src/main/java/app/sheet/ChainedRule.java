/*
 * A record made of a first part, always created, and an optional second part. acceptsWith reads
 * the first part and creates and reads a second part only when the bytes used so far fall short of
 * props.length. getMode and isEligibleWith include the second part only when it exists, and
 * dispose releases whichever parts are present.
 */
package app.sheet;

final class ChainedRule extends RecordBase
{
    private TableReservedRecord first = null;
    private TableMarkerOne second = null;

    public ChainedRule()
    {
        super((byte) 15, '\0', (char) RecordType2.RT_ProgStringTag.code);
        this.first = new TableReservedRecord();
        this.second = null;
    }

    @Override
    public final void dispose()
    {
        if (this.first != null) {
            this.first.release();
            this.first = null;
        }
        if (this.second != null) {
            this.second.release();
            this.second = null;
        }
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream stream,
                                     IdCounter ids)
    {
        // start marks where this record's bytes begin, so the bytes the first part used can be
        // measured against props.length.
        int start = stream.position;
        boolean flag = this.first.acceptsWith(stream, ids);
        // the second part follows only while the record still has bytes left
        if ((stream.position -
             start) < this.props.length) {
            this.second = new TableMarkerOne();
            // Once flag is false the && skips the second part's read, but the part has already
            // been created and is counted by getMode.
            flag = flag && this.second.acceptsWith(stream, ids);
        }
        return flag;
    }

    @Override
    public final int getMode()
    {
        int base;
        // The total is the base record's mode plus each part's, so a base of 4, a first part of 6
        // and a second part of 2 give 12.
        int total = (base = super.getMode()) + this.first.getMode();
        if (this.second != null) {
            total += this.second.getMode();
        }

        return total;
    }

    @Override
    public final boolean isEligibleWith(BufferStream buffer,
                                        IdCounter ids)
    {
        boolean flag = this.first.isEligibleWith(buffer, ids);
        if (this.second != null) {
            flag = flag && this.second.isEligibleWith(buffer, ids);
        }

        return flag;
    }
}
