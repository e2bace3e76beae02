package app.sheet;

/**
 * Record that reads a 16-byte rectangle block after the base data.
 */
public class WorkbookRecord extends BaseRecord {
    /**
     * private local variable used for opaque reading/writing
     */
    private RectangleRecord buffer = null;

    /**
     * Initializes a new instance of the {@link WorkbookRecord} class.
     */
    public WorkbookRecord() {
        super();
        buffer = new RectangleRecord();

    }
    /**
     * Releases the rectangle block.
     */
    @Override
    public void onRelease() {
        if (buffer != null) {
            buffer.release();
            buffer = null;
        }
    }
    /**
     * Reads a {@link WorkbookRecord} instance from the read stream specified.
     * 
     * @param reader
     *        The byte stream reader which holds the data.
     * 
     */
    ///<returns>Whether the base data could be retrieved or not.</returns>
    @Override
    public boolean read(BinaryReader reader) {
        boolean a = super.read(reader);
        if (a) {
            buffer.read(reader);
        }
        return a;
    }
    /**
     * <summary>Gets the size of the data, in bytes, required to write the data to a byte stream writer.</summary>
     * 
     * <returns>Returns the data size, in bytes.</returns>
     */
    @Override
    public int size4() {
        int a = super.size4();

        a+=16;
        return a;
    }
}
