/*
 * Adds a 4-byte integer version after the base record body. readBody stores it, writeBody emits it
 * after the base fields, and getBodySize adds 4.
 */
package app.sheet;

final class FixedVersionRecord
extends PlaceholderRecord {
    public int version = 0;
    public FixedVersionRecord() {
        this.version = 0;
    }
    @Override
    public final void onRelease() {
    }

    @Override
    public final boolean readBody(ByteArrayStream bytes) {
        boolean r = super.readBody(bytes);
        this.version = CurrencySymbols.readIntValue(bytes);
        return r;
    }

    @Override
    public final int getBodySize() {
        return super.getBodySize() + 4;
    }

    @Override
    public final boolean writeBody(BufferStream outputStream) {
        boolean r = super.writeBody(outputStream);
        // The version is not written when the base write fails.
        return r && CurrencySymbols.writeIntValue(outputStream, this.version);
    }
}
