package app.sheet;

/**
 * Base record that reads a 16-byte rectangle block after the base data.
 */
public class ExtendedBaseRecord extends OffsetBox {
    /**
     * private local variable used for opaque reading/writing
     */
    private RectangleRecord buffer = null;

    public int firstValue = 0;
    public int secondValue = 0;
    public int thirdValue = 0;
    public int fourthValue = 0;
    public int fifthValue = 0;
    public int sixthValue = 0;
    public int seventhValue = 0;
    public int eighthValue = 0;
    public byte[] payload = null;

    /* single default constructor */
    public ExtendedBaseRecord() {
        super();
        buffer = new RectangleRecord();
        firstValue = 0;
        secondValue = 0;
        thirdValue = 0;
        fourthValue = 0;
        fifthValue = 0;
        sixthValue = 0;
        seventhValue = 0;
        eighthValue = 0;
        payload = null;
    }
    /**
     * Releases the rectangle block and the payload.
     */
    @Override
    public void onRelease() {
        if (buffer != null) {
            buffer.release();
            buffer = null;
        }
        payload = null;
    }
    /**
     * Reads a {@link ExtendedBaseRecord} instance from the read stream specified.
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
