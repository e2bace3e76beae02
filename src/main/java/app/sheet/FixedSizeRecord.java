/*
 * Adds a 4-byte field after the base body. It is skipped on read and always written as zero, so
 * its size contribution is a fixed 4 bytes.
 */
package app.sheet;

final class FixedSizeRecord
extends PassThroughRecord {
    public FixedSizeRecord() {
    }
    @Override
    public final void onRelease() {
    }

    @Override
    public final boolean readBody(ByteArrayStream bytes) {
        boolean r = super.readBody(bytes);
        bytes.skipBytes(4);
        return r;
    }

    @Override
    public final int getBodySize() {
        return super.getBodySize() + 4;
    }

    @Override
    public final boolean writeBody(BufferStream outputStream) {
        boolean r = super.writeBody(outputStream);
        return r && CurrencySymbols.writeIntValue(outputStream, 0);
    }
}
