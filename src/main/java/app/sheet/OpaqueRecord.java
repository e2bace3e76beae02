package app.sheet;

/**
 * Record holding three shorts followed by raw payload bytes. They are read, sized and written in
 * that same order.
 */
final class OpaqueRecord extends RecordBase {

    private short flags;
    private short count;
    private short reserved;
    private byte[] payload;
    private int length;

    /**
     * Construct an empty metafile record
     */
    public OpaqueRecord() {
        super((byte) 0, (char) 0x00, (char) RecordType2.RT_MetaFile.recordId);
        flags = 0;
        count = 0;
        reserved = 0;
        payload = null;
        length = 0;
    }

    /**
     * Clear out the OpaqueRecord object
     */
    @Override
    public final void releaseContents() {
        // Only the payload is dropped. flags, count, reserved and length keep their values.
        payload = null;
    }

    /**
     * Read the contents of the object from the input stream
     *
     * stream - the stream to read the previously generated data from
     *
     * Returns true if the data was read
     */
    @Override
    public final boolean acceptsWith(ByteArrayStream stream, IdCounter error) {
        flags = CurrencySymbols.readShort(stream);
        count = CurrencySymbols.readShort(stream);
        reserved = CurrencySymbols.readShort(stream);

        // Read in the opaque data
        length = props.length - 6;
        // A record shorter than 6 bytes fails and leaves length at 0.
        if (length < 0) {
            length = 0;
            return false;
        }
        payload = new byte[length];
        boolean success = CurrencySymbols.readBytes(stream, payload, 0, length, true);
        return success;
    }

    /**
     * Return the length of the object once persisted
     *
     * Returns the length of the object as if it were persisted.
     */
    @Override
    public final int getMode() {
        // Base size plus three 2-byte shorts plus the payload. A length of 14 adds 20 bytes.
        int totalLength = super.getMode();
        totalLength += 2;
        totalLength += 2;
        totalLength += 2;
        totalLength += length;
        return totalLength;
    }

    /**
     * Write the object out to the given stream
     *
     * bufferStream - the stream to write the data to
     *
     * Returns true if the data was written
     */
    @Override
    public final boolean isEligibleWith(BufferStream bufferStream, IdCounter error) {
        // Each write runs only if the previous one succeeded, so the first failure skips the rest.
        boolean valuePart1 = CurrencySymbols.writeShort(bufferStream, flags);
        boolean valuePart2 = valuePart1 && CurrencySymbols.writeShort(bufferStream, count);
        boolean valuePart3 = valuePart2 && CurrencySymbols.writeShort(bufferStream, reserved);
        return valuePart3 && CurrencySymbols.writeBytes(bufferStream, payload, 0, length);
    }

}
