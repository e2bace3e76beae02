/*
 * Reads and writes a one-byte flag followed by a variable-length payload kept in a TableByteArray,
 * which the constructor creates and dispose releases.
 */
package app.sheet;

public final class TableBlobRecord extends RefCountedObject {
    private byte flag;
    private TableByteArray payload;

    public TableBlobRecord() {
        this.flag = 0;
        this.payload = null;
        this.flag = 0;
        this.payload = new TableByteArray();
    }

    @Override
    public final void dispose() {
        if (this.payload != null) {
            this.payload.release();
            this.payload = null;
        }
    }

    public final boolean readPayload(ByteArrayStream input, int length) {
        this.flag = CurrencySymbols.readByteFrom(input);
        // The length includes the flag byte, so the payload gets length - 1 bytes; for a length of
        // 5 that is 4 bytes.
        return this.payload.readData(input, length - 1);
    }

    public final boolean writePayload(BufferStream output) {
        boolean success = true;
        // An empty payload writes nothing, not even the flag, and still reports success.
        if (this.payload.length > 0) {
            if (success = CurrencySymbols.validateByte(output, this.flag))
                success = this.payload.writeData(output);
        }
        return success;
    }
}
