/*
 * One gradient stop, made of a position and an alpha value that default to 0 and 255.
 * GradientFill2 reads and writes each stop in its list through readFrom and writeTo, which both
 * use the order alpha then position.
 */
package app.sheet;

public final class GradientStop2 extends RefCountedObject {
    public int alpha = 255;
    public double position = 0.0E0;

    public GradientStop2() {
        this.alpha = 255;
        this.position = 0.0E0;
    }

    @Override
    public final void onRelease() {
    }

    /**
     * The field keeps the raw value; only this getter converts it with EscherUtil.toStoredColor.
     */
    public final int getAlpha() {
        int value;
        value = this.alpha;
        return EscherUtil.toStoredColor(value);
    }

    public final boolean readFrom(BinaryReader reader) {
        boolean success;
        success = true;
        this.alpha = CurrencySymbols.readInt2(reader);
        this.position = CurrencySymbols.readDouble(reader);
        return success;
    }

    public final boolean writeTo(AlignedReader out) {
        boolean status;
        status = (CurrencySymbols.writeInt2(out, this.alpha) && CurrencySymbols.writeDouble(out, this.position));
        return status;
    }
}
