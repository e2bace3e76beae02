package app.sheet;

/**
 * Record of eight char values and four short values, which are read and skipped.
 */
public final class FlagsRecord3 extends RefCountedObject {

    /**
     * Initializes a new instance of the {@link FlagsRecord3} class.
     */
    public FlagsRecord3() {
        super();
    }

    /**
     * Called on release; this record holds nothing to free.
     */
    @Override
    public final void onRelease() {
    }

    /**
     * Reads the record from the read stream.
     * 
     * @param reader
     *        The read stream from which to read the record.
     * 
     * @return Always <strong>true</strong>.
     */
    public final boolean readRecord(BinaryReader reader) {
        CurrencySymbols.readCharValue(reader);
        CurrencySymbols.readCharValue(reader);
        CurrencySymbols.readCharValue(reader);
        CurrencySymbols.readCharValue(reader);
        CurrencySymbols.readCharValue(reader);
        CurrencySymbols.readCharValue(reader);
        CurrencySymbols.readCharValue(reader);
        CurrencySymbols.readCharValue(reader);
        CurrencySymbols.readShort(reader);
        CurrencySymbols.readShort(reader);
        CurrencySymbols.readShort(reader);
        CurrencySymbols.readShort(reader);
        return true;
    }
}
