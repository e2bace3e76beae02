package app.sheet;

/**
 * Extends {@link ExtendedBaseRecord} with four int values.
 */
public class FourIntRecord extends ExtendedBaseRecord {
    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;

    /* single default constructor */ public FourIntRecord() {
        super();

        left = 0;
        top = 0;
        right = 0;
        bottom = 0;
    }
    /**
     * Called on release; this record holds nothing of its own to free.
     */
    @Override
    public void onRelease() {
    }
    ///<summary>Reads the instance from the read stream specified.</summary>
    ///<param name="reader">The read stream from which to read the class data.</param>
    @Override
    public boolean read(BinaryReader reader) {
        boolean a = super.read(reader);

        left = CurrencySymbols.readIntAlt(reader);
        top = CurrencySymbols.readIntAlt(reader);
        right = CurrencySymbols.readIntAlt(reader);
        bottom = CurrencySymbols.readIntAlt(reader);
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
        a+=4;
        a+=4;
        a+=4;
        return a;
    }
}
