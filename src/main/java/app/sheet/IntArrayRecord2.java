package app.sheet;

/**
 * This record holds an array of integers.
 */
public final class IntArrayRecord2 extends RefCountedObject {
    /* array length */
    private int length = 0;
    /* integer array */
    private int[] values = null;

    /* single constructor */ public IntArrayRecord2() {
        super();

        length = 0;
        values = null;
    }

    /**
     * Releases the integer array.
     */
    @Override
    public final void onRelease() {
        values = null;
    }

    /**
     * <summary>Reads an integer array record from the read stream.</summary>
     * 
     * <param name="reader">The read stream.</param>
     * 
     * <returns>Always <c>true</c>.</returns>
     */
    public final boolean readRecord(BinaryReader reader) {
        // leading value, skipped
        CurrencySymbols.readIntThird(reader);
        length = CurrencySymbols.readIntSecond(reader);

        if (length > 0) {
            values = new int[length];
            int i = 0;

            while (i < length) {
                values[i] = CurrencySymbols.readIntAlt(reader);

                i = i + 1;
            }
        }

        return true;
    }

}
