package app.sheet;

/**
 * Record
 */
final class EntryBlock extends RefCountedObject {
    public FormatRecord4 record = null;
    public int size = 0;

    /**
     * @param kind
     */
    public EntryBlock(int kind) {
        // size stores the constructor argument; it is separate from record.kind.
        this.size = kind;
        this.record = new FormatRecord4();
    }

    @Override
    public final void dispose() {
        if (this.record != null) {
            this.record.release();
            this.record = null;
        }
    }

    /**
     * Store the stream text as the record's UTF-16 name
     * @param stream Stream
     * @return always true
     */
    public final boolean writeTo(TextBuffer3 stream) {
        {
            // tag is a byte count: 2 bytes per UTF-16 unit plus a 2-byte terminator. A 4-character
            // name gives tag 10.
            int len = CurrencySymbols.lengthOrZero(stream);
            this.record.tag = (char) (2 * (len + 1));
            IntSpan range = new IntSpan(0, CurrencySymbols.lengthOrZero(stream));
            // data is 64 bytes, enough for 32 UTF-16 units including the terminator.
            stream.writeUtf16(this.record.data, 0, range);
        }

        return true;
    }

    /**
     * @param stream Stream
     * @return Whether the record's name equals the stream
     */
    public final boolean readFrom(TextBuffer3 stream) {
        boolean rv = false;

        // Reads the name back from the same 64 bytes that writeTo fills. The temporary is released
        // after the comparison.
        TextBuffer3 empty = CompoundFile.readUnicodeString(this.record.data, 0, 64);
        rv = CurrencySymbols.isEqualTo(empty, stream);
        if (empty != null) {
            empty.release();
        }

        return rv;
    }

    /**
     * @return stream
     */
    public final TextBuffer3 toStream() {
        return CompoundFile.readUnicodeString(this.record.data, 0, 64);
    }

    /**
     * @return Whether object is stream
     */
    public final boolean isStreamType() {
        boolean rv = false;
        // Only the stream type code counts. Storage and root entries return false.
        if (this.record.kind == StorageType._stgty_stream.typeCode) {
            rv = true;
        }
        return rv;
    }
}
