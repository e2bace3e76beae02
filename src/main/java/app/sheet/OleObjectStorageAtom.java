package app.sheet;

/**
 * An atom that stores OLE compound document storage as a binary blob.
 */
final class OleObjectStorageAtom extends RecordBase {
    private byte[] data = null;
    private int length = 0;

    /**
     * Constructs an empty atom with no data.
     */
    public OleObjectStorageAtom() {
        super((byte) 0, (char) 0, (char) RecordType2.RT_ExternalOleObjectStg.typeCode);
        data = null;
        length = 0;
    }

    @Override
    public final void releaseResources() {
        data = null;
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream stream, IdCounter counter) {
        // The data length is the record length.
        length = props.length;
        if (length > 0) {
            data = new byte[length];
            return CurrencySymbols.readBytes(stream, data, 0, length, true);
        }
        return true;
    }

    @Override
    public final boolean isEligibleWith(BufferStream buffer, IdCounter counter) {
        if (length > 0) {
            return CurrencySymbols.writeBytes(buffer, data, 0, length);
        }
        return true;
    }
}
