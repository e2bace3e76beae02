/*
 * Holds one record made of an int kind and five doubles: min, max, major, minor and crossing. read
 * fills the fields from a BinaryReader, and matches writes them back in the same order, so both
 * must stay in step with dataLength. attach copies all six fields from another instance after the
 * base attach. canAttach reports whether all six fields are equal.
 */
package app.sheet;

final class AxisScale extends RecordNode {
    private int kind = 0;
    private double min = 0.0d;
    private double max = 0.0d;
    private double major = 0.0d;
    private double minor = 0.0d;
    private double crossing = 0.0d;

    public final int createBody() {
        return this.kind;
    }

    public final double getMin() {
        return this.min;
    }

    public final double getMax() {
        return this.max;
    }

    public final double getMajor() {
        return this.major;
    }

    public final double getMinor() {
        return this.minor;
    }

    public final double getCrossing() {
        return this.crossing;
    }

    public AxisScale() {
    }

    @Override
    public final void onRelease() {
    }

    /**
     * Returns true whatever the reader yields; fields are read in the same order that matches
     * writes them.
     */
    public final boolean read(BinaryReader in) {
        this.kind = CurrencySymbols.readIntSecond(in);
        this.min = CurrencySymbols.readDouble(in);
        this.max = CurrencySymbols.readDouble(in);
        this.major = CurrencySymbols.readDouble(in);
        this.minor = CurrencySymbols.readDouble(in);
        this.crossing = CurrencySymbols.readDouble(in);
        return true;
    }

    @Override
    public final int dataLength() {
        // Fixed size: five doubles at eight bytes each give 40, and the kind takes the remaining
        // four, for 44.
        return 44;
    }

    /**
     * Each write runs only if every earlier one succeeded, so the first failure stops the output
     * and false comes back.
     */
    public final boolean matches(AlignedReader out) {
        boolean ok = CurrencySymbols.writeIntSecond(out, this.kind) && CurrencySymbols.writeDouble(out, this.min);
        if (ok) {
            ok = CurrencySymbols.writeDouble(out, this.max);
        }
        if (ok) {
            ok = CurrencySymbols.writeDouble(out, this.major);
        }
        if (ok) {
            ok = CurrencySymbols.writeDouble(out, this.minor);
        }
        if (ok) {
            ok = CurrencySymbols.writeDouble(out, this.crossing);
        }
        return ok;
    }

    @Override
    public final RecordNode newInstance() {
        return new AxisScale();
    }

    @Override
    public final void attach(RecordNode r) {
        super.attach(r);
        AxisScale other = (AxisScale) r;
        this.kind = other.kind;
        this.min = other.min;
        this.max = other.max;
        this.major = other.major;
        this.minor = other.minor;
        this.crossing = other.crossing;
    }

    @Override
    public final boolean canAttach(RecordNode node) {
        boolean result = true;
        AxisScale r = (AxisScale) node;
        if (this.kind != r.kind) {
            result = false;
        } else if (this.min != r.min) {
            result = false;
        } else if (this.max != r.max) {
            result = false;
        } else if (this.major != r.major) {
            result = false;
        } else if (this.minor != r.minor) {
            result = false;
        } else if (this.crossing != r.crossing) {
            result = false;
        }
        return result;
    }
}
