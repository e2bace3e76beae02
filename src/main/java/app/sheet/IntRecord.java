package app.sheet;

/**
 * Record that adds a single int value to the base data.
 */
public class IntRecord extends OffsetBox {
    public int value = 0;

    /* Default constructor */
    public IntRecord() {
        super();

        value = 0;

    }
    /**
     * Called on release; this record holds nothing to free.
     */
    @Override
    public void onRelease() {
    }

    ///<summary>Reads the instance from the read stream specified.</summary>
    ///<param name="reader">The read stream from which to read the class data.</param>
    @Override
    public boolean read(BinaryReader reader) {
        boolean a = super.read(reader);

        value = CurrencySymbols.readIntSecond(reader);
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

        a+=4;
        return a;
    }
}
