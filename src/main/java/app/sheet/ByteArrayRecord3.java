/*
 * Holds a record body as raw bytes, sized by the record header. readBody copies header.length
 * bytes from the stream in chunks of at most 65536 bytes and grows the buffer as it goes.
 * writeBody puts the stored length back into the header, runs the base write, then writes those
 * bytes.
 */
package app.sheet;

import java.util.Arrays;

final class ByteArrayRecord3 extends DrawingRecord2 {
    private static final int READ_CHUNK_SIZE = 65536;
    private byte[] data = null;
    private int length = 0;

    public ByteArrayRecord3() {
        this.length = 0;
    }

    public final void onRelease() {
        this.data = null;
    }

    public final boolean readBody(ByteArrayStream in) {
        // A negative header length is treated as empty: length becomes 0, data becomes null and
        // the read fails.
        this.length = this.header.length;
        if (this.length < 0) {
            this.length = 0;
            this.data = null;
            return false;
        }
        ByteArrayStream byteArrayStream = in;
        // Grow the buffer only as far as the stream actually supplies bytes
        byte[] buffer = new byte[Math.min(this.length, READ_CHUNK_SIZE)];
        int read = 0;
        while (read < this.length) {
            int n = Math.min(this.length - read, READ_CHUNK_SIZE);
            if (read + n > buffer.length) {
                // Growth at least doubles but is capped at length; for length 200000 the buffer
                // goes 65536, 131072, then 200000 instead of 262144.
                long grown = Math.max((long) read + n, (long) buffer.length * 2);
                buffer = Arrays.copyOf(buffer, (int) Math.min(grown, (long) this.length));
            }
            if (!CurrencySymbols.readBytesChecked(byteArrayStream, buffer, read, n, true)) {
                // On a failed read, data keeps the partly filled buffer.
                this.data = buffer;
                return false;
            }
            read += n;
        }
        this.data = buffer;
        return true;
    }

    public final int getBodySize() {
        return this.length;
    }

    public final boolean writeBody(BufferStream out) {
        DrawingRecord3 drawingRecord3 = this.header;
        drawingRecord3.length = this.length;
        boolean ok = super.writeBody(out);
        if (!ok || !CurrencySymbols.writeBytesRange(out, this.data, 0, this.length)) {
            return false;
        }
        return true;
    }
}
