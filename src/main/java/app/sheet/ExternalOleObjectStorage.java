/*
 * Reads a storage id and then treats the rest of the declared record length as a raw payload. The
 * buffer grows as bytes are read, in steps of at most READ_CHUNK bytes. Writing emits the id and
 * then the first dataLength bytes of the buffer.
 */
package app.sheet;

import java.util.Arrays;

final class ExternalOleObjectStorage extends RecordBase {
    /**
     * Caps both the first allocation and the size of each read step.
     */
    private static final int READ_CHUNK = 65536;
    private int storageId = 0;
    private byte[] data = null;
    private int dataLength = 0;

    public ExternalOleObjectStorage() {
        super((byte) 0, (char) 0, (char) RecordType2.RT_ExternalOleObjectStg.code);
        storageId = 0;
        data = null;
        dataLength = 0;
    }

    @Override
    public final void releaseContents() {
        data = null;
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream data0, IdCounter base) {
        storageId = CurrencySymbols.readInt(data0);
        // the rest of the record after the 4-byte id is the storage payload
        int expected = props.length - 4;
        // A declared length under 4 means the id alone overran the record, so the payload is set
        // empty and parsing fails.
        if (expected < 0) {
            dataLength = 0;
            data = new byte[0];
            return false;
        }
        // grow the buffer as bytes actually arrive instead of trusting the declared size up front
        byte[] buffer = new byte[Math.min(expected, READ_CHUNK)];
        int filled = 0;
        while (filled < expected) {
            int step = Math.min(expected - filled, READ_CHUNK);
            if (filled + step > buffer.length) {
                // Capacity at least doubles but never exceeds expected. For expected 200000: the
                // buffer starts at 65536, grows to 131072 for the second step, and for the third
                // step max(196608, 262144) is capped to 200000. The last 3392 bytes then fit
                // without growing.
                int grown = Math.max(filled + step, buffer.length * 2);
                buffer = Arrays.copyOf(buffer, Math.min(expected, grown));
            }
            // On a failed read, the buffer and the bytes filled before this step are kept, so
            // dataLength covers only the steps that completed.
            if (!CurrencySymbols.readBytesChecked(data0, buffer, filled, step, true)) {
                data = buffer;
                dataLength = filled;
                return false;
            }
            filled += step;
        }
        data = buffer;
        dataLength = expected;
        return true;
    }

    @Override
    public final boolean isEligibleWith(BufferStream buffer, IdCounter base) {
        return CurrencySymbols.putInt(buffer, storageId) && CurrencySymbols.putBytes(buffer,
                data, 0, dataLength);
    }
}
