/*
 * Owns a byte array of known length that readData fills from a stream and writeData copies back
 * out.
 */
package app.sheet;

final class TableByteArray extends RefCountedObject {
    private byte[] data = null;
    public int length = 0;

    public TableByteArray() {
        this.data = null;
        this.length = 0;
    }

    @Override
    public final void dispose() {
        this.data = null;
    }

    public final boolean readData(ByteArrayStream input, int length) {
        // A negative length is refused before the stream is touched; a length of zero gives an
        // empty array.
        if (length < 0) {
            return false;
        }
        this.length = length;
        this.data = new byte[length];
        CurrencySymbols.readBytesFrom(input, this.data, 0, length, true);
        return true;
    }

    public final boolean writeData(BufferStream output) {
        boolean success = true;
        // Before any read the array is null, and writing succeeds with no bytes written.
        if (this.data != null)
            success = CurrencySymbols.writeBytesFrom(output, this.data, 0, this.length);
        return success;
    }
}
