/*
 * Holds the header of a chunk table: two RectangleRecord blocks, a run of ints of which only
 * version, flags and entryCount are kept, and two SizeRecord tables. Unlike the box records it
 * extends RefCountedObject directly and has no size4. read fills the child records created in the
 * constructor, so it needs an instance that has not been disposed. dispose releases each child and
 * nulls the field, so a second dispose does nothing.
 */
package app.sheet;

public final class ChunkTable extends RefCountedObject {
    public RectangleRecord sampleTable;
    private RectangleRecord chunkTable;
    public int version;
    public int flags;
    public int entryCount;
    private SizeRecord offsets;
    private SizeRecord sizes;

    public ChunkTable() {
        this.sampleTable = null;
        this.chunkTable = null;
        this.version = 0;
        this.flags = 0;
        this.entryCount = 0;
        this.offsets = null;
        this.sizes = null;
        this.sampleTable = new RectangleRecord();
        this.chunkTable = new RectangleRecord();
        this.version = 0;
        this.flags = 0;
        this.entryCount = 0;
        this.offsets = new SizeRecord();
        this.sizes = new SizeRecord();
    }

    @Override
    public final void dispose() {
        if (this.sampleTable != null) {
            this.sampleTable.release();
            this.sampleTable = null;
        }
        if (this.chunkTable != null) {
            this.chunkTable.release();
            this.chunkTable = null;
        }
        if (this.offsets != null) {
            this.offsets.release();
            this.offsets = null;
        }
        if (this.sizes != null) {
            this.sizes.release();
            this.sizes = null;
        }
    }

    /**
     * Fields are consumed strictly in stored order; the discarded reads are needed so that each
     * kept field is taken from the right position. It returns true whatever the child reads
     * report.
     */
    public final boolean read(BinaryReader reader) {
        this.sampleTable.read(reader);
        this.chunkTable.read(reader);
        CurrencySymbols.readIntThird(reader);
        CurrencySymbols.readIntSecond(reader);
        CurrencySymbols.readIntSecond(reader);
        this.version = CurrencySymbols.readIntSecond(reader);
        CurrencySymbols.readIntSecond(reader);
        this.flags = CurrencySymbols.readIntSecond(reader);
        this.entryCount = CurrencySymbols.readIntSecond(reader);
        CurrencySymbols.readIntSecond(reader);
        this.offsets.read(reader);
        this.sizes.read(reader);
        return true;
    }
}
