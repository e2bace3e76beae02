/*
 * Adds one 4-byte integer count after the base record body. It is read after the base fields and
 * written after them, so the body size grows by 4.
 */
package app.sheet;

final class CountRecord
extends FixedTypeRecord {
    public int count = 0;
    public CountRecord() {
        this.count = 0;
    }
    @Override
    public final void onRelease() {
    }

    @Override
    public final boolean readBody(ByteArrayStream bytes) {
        boolean r = super.readBody(bytes);
        this.count = CurrencySymbols.readIntField(bytes);
        return r;
    }

    @Override
    public final int getBodySize() {
        return super.getBodySize() + 4;
    }

    @Override
    public final boolean writeBody(BufferStream outputStream) {
        boolean r = super.writeBody(outputStream);
        // Because of the short-circuit, the count is written only when the base body write
        // succeeded.
        return r && CurrencySymbols.writeIntField(outputStream, this.count);
    }
}
