package app.sheet;

/**
 * Record holding a 16-byte key.
 */
public final class GuidRecord extends DrawingRecord2 {
    public byte[] key = null;

    /* single constructor */ public GuidRecord() {
        super();

        key = new byte[16];
        ArrayUtil.clearBytes(key, 0, 16);
    }

    /**
     * Releases the key held by this record.
     */
    @Override
    public final void onRelease() {
        key = null;
    }

    /**
     * Reads the class fields from the given buffer stream.
     * 
     * @param reader
     *        The byte stream reader.
     * 
     * @return Returns <code>true</code> if the class' contents could be retrieved; otherwise, <code>false</code>.
     */
    @Override
    public final boolean readFields(ByteArrayStream reader) {
        return (CurrencySymbols
                .readBytesFromData(reader, this.key, 0, 16, true));
    }

    /**
     * Writes the class data to the buffer stream specified.
     * 
     * @param writer
     *        The byte stream writer.
     * 
     * @return Returns <code>true</code> if the method completed successfully; otherwise, <code>false</code>.
     */
    @Override
    public final boolean writeFields(BufferStream writer) {
        return (CurrencySymbols
                .writeBytesToStream(writer, this.key, 0, 16));
    }

}
