package app.sheet;

/**
 * Record of a marker char followed by three reserved chars.
 */
public final class SingleCharRecord extends RefCountedObject {

    public char marker = '\0';

    /**
     * Initializes a new instance of the {@link SingleCharRecord} class.
     */
    public SingleCharRecord() {
        super();

        marker = '\0';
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
    public final boolean readRecord(ByteArrayStream reader) {
        marker = CurrencySymbols.readCharFromData(reader);

        // three reserved chars, skipped
        CurrencySymbols.readCharFromData(reader);
        CurrencySymbols.readCharFromData(reader);
        CurrencySymbols.readCharFromData(reader);
        return true;
    }

    /**
     * Writes the current instance to the write stream specified.
     * 
     * @param writer
     *        The write stream to use.
     * 
     * @return Returns <strong>true</strong> if the record was written successfully; otherwise, <strong>false</strong>.
     */
    public final boolean writeRecord(BufferStream writer) {
        return (CurrencySymbols.writeCharToStream(writer, marker))

                && (CurrencySymbols.writeCharToStream(writer, '\0'))

                && (CurrencySymbols.writeCharToStream(writer, '\0'))
                && (CurrencySymbols.writeCharToStream(writer, '\0'));
    }

}
