/*
 * A mutable X/Y offset pair that can be set, copied onto another Offset, and read or written as
 * two doubles with X first.
 */
package app.sheet;

public final class Offset extends RefCountedObject {
    public double offsetX = 0.0;
    public double offsetY = 0.0;

    public Offset() {
        offsetX = 0.0;
        offsetY = 0.0;
    }

    @Override
    public final void onDispose() {
    }

    public final void setOffset(double dx, double dy) {
        offsetX = dx;
        offsetY = dy;
    }

    public final void copyTo(Offset target) {
        target.offsetX = offsetX;
        target.offsetY = offsetY;
    }

    /**
     * Always returns true. The field order must match write.
     */
    public final boolean read(BinaryReader reader) {
        boolean result = true;
        offsetX = CurrencySymbols.readDouble(reader);
        offsetY = CurrencySymbols.readDouble(reader);
        return result;
    }

    public final boolean write(AlignedReader checker) {
        boolean result = true;
        // A failed write of X skips the write of Y.
        result = result && CurrencySymbols.writeDouble(checker, offsetX);
        result = result && CurrencySymbols.writeDouble(checker, offsetY);
        return result;
    }
}
