/*
 * A drawing record whose body adds two 4-byte integers after the base fields, read and written in
 * the order left then top.
 */
package app.sheet;

final class OffsetPairRecord extends DrawingRecord2 {
    private int leftOffset = 0;
    private int topOffset = 0;

    public OffsetPairRecord() {
        this.leftOffset = 0;
        this.topOffset = 0;
    }

    @Override
    public final void onRelease() {
    }

    @Override
    public final boolean readBody(ByteArrayStream stream) {
        // The integers are read even when the base read fails; only the base result is returned.
        boolean success = super.readBody(stream);
        this.leftOffset = CurrencySymbols.readInt(stream);
        this.topOffset = CurrencySymbols.readInt(stream);
        return success;
    }

    @Override
    public final int getBodySize() {
        int size = super.getBodySize();
        size += 4;
        size += 4;
        return size;
    }

    @Override
    public final boolean writeBody(BufferStream stream) {
        boolean success = super.writeBody(stream);
        // Each write runs only while every earlier write has succeeded.
        success = (success && CurrencySymbols.matchesInt(stream, this.leftOffset));
        success = (success && CurrencySymbols.matchesInt(stream, this.topOffset));
        return success;
    }
}
