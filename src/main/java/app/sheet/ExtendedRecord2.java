package app.sheet;

/**
 * Record of an int count, a reserved char and a short size.
 */
public final class ExtendedRecord2 extends RefCountedObject {

    public int count = 0;
    public short size = 0;

    /* single constructor */ public ExtendedRecord2() {
        super();

        count = 0;
        size = 0;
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
     *        The byte read stream from which to read the record.
     * 
     * @return Always <strong>true</strong>.
     */
    public final boolean readRecord(ByteArrayStream reader) {
        count = CurrencySymbols.readIntFromData(reader);

        // reserved char, skipped
        CurrencySymbols.readCharFromData(reader);
        size = CurrencySymbols.readShortFromData(reader);

        return true;
    }

    /**
     * Writes the current instance to the write stream specified.
     * 
     * @param writer
     *        The byte write stream to use.
     * 
     * @return Returns <strong>true</strong> if the record was written successfully, otherwise <strong>false</strong>.
     */
    public final boolean writeRecord(BufferStream writer) {
        return (CurrencySymbols.writeIntToStream(writer, count))

                && (CurrencySymbols.writeCharToStream(writer, '\0'))
                && (CurrencySymbols.writeShortToStream(writer, size));
    }
}
