package app.sheet;

/**
 * Storage object type
 */
public enum StorageType {
    /** _stgty_ invalid */
    _stgty_invalid(0),
    /** _stgty_ storage */
    _stgty_storage(1),
    /** _stgty_ stream */
    _stgty_stream(2),
    /** _stgty_ lockbytes */
    _stgty_lockbytes(3),
    /** _stgty_ property */
    _stgty_property(4),
    /** _stgty_ root */
    _stgty_root(5);

    /**
     * EntryBlock.isStreamType compares the byte record.kind with this code.
     */
    final int typeCode;

    private StorageType(int typeCode) {
        this.typeCode = typeCode;
    }
}
