/*
 * Reads BaseRecord's layout, a RangeRecord, an index int and two doubles for width and height;
 * size4 counts these as 8 + 4 + 8 + 8 bytes.
 */
package app.sheet;

public final class RatioBox extends BaseRecord {
    public RangeRecord ratio;
    public int index;
    public double width;
    public double height;

    public RatioBox() {
        this.ratio = null;
        this.index = 0;
        this.width = 0.0d;
        this.height = 0.0d;
        this.ratio = new RangeRecord();
        this.index = 0;
        this.width = 0.0d;
        this.height = 0.0d;
    }

    @Override
    public final void dispose() {
        if (this.ratio != null) {
            this.ratio.release();
            this.ratio = null;
        }
    }

    @Override
    public final boolean read(BinaryReader reader) {
        boolean read = super.read(reader);
        if (read) {
            this.ratio.read(reader);
        }
        // The range is read only after a good header, but index, width and height are read either
        // way, and only the header's result is returned.
        boolean ok = read;
        this.index = CurrencySymbols.readIntSecond(reader);
        this.width = CurrencySymbols.readDouble(reader);
        this.height = CurrencySymbols.readDouble(reader);
        return ok;
    }

    @Override
    public final int size4() {
        return super.size4() + 8 + 4 + 8 + 8;
    }
}
