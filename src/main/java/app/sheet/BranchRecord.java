package app.sheet;

/**
 * The extra data of a memory-area token of a binary formula (PtgExtraMem): a 16-bit count and
 * that many Ref8U rectangles (first row, last row, first column, last column, 16 bits each).
 */
public final class BranchRecord extends RefCountedObject
{
    public int[] rowFirst = new int[0];
    public int[] rowLast = new int[0];
    public int[] colFirst = new int[0];
    public int[] colLast = new int[0];

    public BranchRecord()
    {
    }

    /**
     * Reads the record at data[position] and moves position past it.
     */
    public final void readBytes(byte[] data, IntHolder position)
    {
        int pos = position.value;
        int count = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8);
        pos += 2;
        this.rowFirst = new int[count];
        this.rowLast = new int[count];
        this.colFirst = new int[count];
        this.colLast = new int[count];
        for (int i = 0; i < count; i++) {
            this.rowFirst[i] = (data[pos] & 0xff) + ((data[pos + 1] & 0xff) << 8);
            this.rowLast[i] = (data[pos + 2] & 0xff) + ((data[pos + 3] & 0xff) << 8);
            this.colFirst[i] = (data[pos + 4] & 0xff) + ((data[pos + 5] & 0xff) << 8);
            this.colLast[i] = (data[pos + 6] & 0xff) + ((data[pos + 7] & 0xff) << 8);
            pos += 8;
        }
        position.value = pos;
    }
}
