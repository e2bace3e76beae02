/*
 * A drawing record whose body holds two 4-byte integers, startIndex then endIndex, after the base
 * fields; its size and write paths follow that same order.
 */
package app.sheet;

final class RangePairRecord extends DrawingRecord2 {
    private int startIndex = 0;
    private int endIndex = 0;

    public RangePairRecord() {
        this.startIndex = 0;
        this.endIndex = 0;
    }

    @Override
    public final void onRelease() {
    }

    @Override
    public final boolean readBody(ByteArrayStream stream) {
        // Both integers are read whatever the base read returned; only that base result is passed
        // back.
        boolean success = super.readBody(stream);
        this.startIndex = CurrencySymbols.readInt(stream);
        this.endIndex = CurrencySymbols.readInt(stream);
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
        success = (success && CurrencySymbols.matchesInt(stream, this.startIndex));
        success = (success && CurrencySymbols.matchesInt(stream, this.endIndex));
        return success;
    }
}
