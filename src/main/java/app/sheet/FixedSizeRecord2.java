package app.sheet;

/**
 * Record with no fields of its own and a fixed size of 8 bytes.
 */
public class FixedSizeRecord2 extends OffsetBox {

    /**
     * Initializes a new instance of the {@link FixedSizeRecord2} class.
     */
    public FixedSizeRecord2() {
        super();
    }

    /**
     * Called on release; this record holds nothing to free.
     */
    @Override
    public void onRelease() {
    }

    /**
     * Reads the instance from the read stream specified.
     * 
     * @param reader
     *        The read stream from which to read the class data.
     * 
     * @return Returns <strong>true</strong> if the read operation completed successfully; otherwise, <strong>false</strong>.
     */
    @Override
    public boolean read(BinaryReader reader) {
        boolean a = super.read(reader);

        return a;
    }

    /**
     * Gets the size of the data, in bytes, required to write the data to a byte stream writer.
     * 
     * @return Returns the data size, in bytes.
     */
    @Override
    public int size4() {
        return 8;
    }

}
