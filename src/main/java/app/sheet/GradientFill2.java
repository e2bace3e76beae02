/*
 * Describes a gradient: its style, angle, tile alignment, a list of stops that addStop keeps
 * ordered by position, and a rotate-with-shape flag. Both constructors apply resetDefaults, so a
 * new gradient has no stops and rotateWithShape set to true, whatever the field initialiser says.
 * Angles are rounded to 1/65536 on every set, so equalsGradient can compare them with ==.
 * duplicate rebuilds the stops through addStop, and readFrom and writeTo share one layout whose
 * size getKind counts.
 */
package app.sheet;

public final class GradientFill2 extends Layer {
    public GradientStyle gradientStyle = GradientStyle._gs_linear;
    public double angle = 0.0E0;
    public GradientTileAlignment gradientDirection = GradientTileAlignment._gdt_upper_left;
    public ObjectList stops = null;
    public boolean rotateWithShape = false;
    public boolean tileFlip = false;

    public GradientFill2() {
        super(null);
        this.resetDefaults();
    }

    public GradientFill2(FillFormat owner) {
        super(owner);
        this.resetDefaults();
    }

    /**
     * Replaces stops with a new empty list; only the constructors call it.
     */
    private void resetDefaults() {
        this.gradientStyle = GradientStyle._gs_linear;
        this.angle = 0.0E0;
        this.gradientDirection = GradientTileAlignment._gdt_upper_left;
        this.stops = CurrencySymbols.newEmptyList();
        this.rotateWithShape = true;
        this.tileFlip = false;
    }

    @Override
    public final void onRelease() {
        // Releases each stop first, then the list itself.
        CurrencySymbols.releaseAll(this.stops);
        if (this.stops != null) {
            this.stops.release();
            this.stops = null;
        }
    }

    private void setGradientStyle(GradientStyle style) {
        this.gradientStyle = style;
    }

    /**
     * isAngle is false here, so the value is only rounded and not wrapped. For example, 450 stays
     * 450, and 0.1 becomes 0.100006103515625.
     */
    public final void setAngle(double value) {
        boolean isAngle;
        isAngle = (0 != 0);
        this.angle = toFixedPoint(value, isAngle);
    }

    /**
     * value as a 16.16 fixed-point number holds it (to 1/65536), so that angles read from a file
     * and worked out compare equal; with wrap, turned into 0 to 360 degrees first.
     */
    private static double toFixedPoint(double value, boolean wrap) {
        if (wrap) {
            value = value % 360.0;
            if (value < 0.0) {
                value += 360.0;
            }
        }
        return Math.round(value * 65536.0) / 65536.0;
    }

    /**
     * Expects the stops to be sorted by position and scans them in order. An equal position
     * updates that stop in place, the first greater position gets a new stop inserted before it,
     * and otherwise a new stop is appended. With stops at 0.0 and 1.0, addStop(0.5, a) inserts at
     * index 1, and a later addStop(0.5, b) only changes that stop's alpha to b.
     */
    public final void addStop(double position, int alpha) {
        GradientStop2 found;
        found = null;
        int count;
        count = CurrencySymbols.sizeOrZero(this.stops);
        for (int i = 0; i < count; i++) {
            GradientStop2 tmpStop;
            tmpStop = ((GradientStop2)CurrencySymbols.itemAtRaw(this.stops, i));
            int cmp;
            if ((cmp = CurrencySymbols.compareDoubles(tmpStop.position, position)) == 0) {
                found = tmpStop;
                break;
            }
            // Keep the stops ordered by position.
            if (cmp > 0) {
                found = new GradientStop2();
                CurrencySymbols.insertItemAt(this.stops, found, i, false);
                break;
            }
        }
        if (found == null) {
            found = new GradientStop2();
            CurrencySymbols.addItem(this.stops, found, false);
        }
        found.position = position;
        found.alpha = alpha;
    }

    @Override
    public final Layer duplicate() {
        GradientFill2 copy;
        copy = new GradientFill2();
        this.copyGradientTo(copy);
        return copy;
    }

    /**
     * Stops are rebuilt as new objects through addStop, so the copy gets its own sorted list. The
     * angle is rounded again, which leaves an already rounded value unchanged.
     */
    private void copyGradientTo(GradientFill2 gradient) {
        gradient.setGradientStyle(this.gradientStyle);
        gradient.setAngle(this.angle);
        gradient.gradientDirection = this.gradientDirection;
        int n;
        n = CurrencySymbols.sizeOrZero(this.stops);
        for (int i = 0; i < n; i++) {
            GradientStop2 stop;
            stop = ((GradientStop2)CurrencySymbols.itemAtRaw(this.stops, i));
            gradient.addStop(stop.position, stop.alpha);
        }
        gradient.rotateWithShape = this.rotateWithShape;
    }

    /**
     * Returns false for null. It compares the header fields and stop count first, then the stops
     * pair by pair at the same index, so the same stops in another order are unequal; doubles are
     * compared with ==.
     */
    public final boolean equalsGradient(GradientFill2 other) {
        boolean equal;
        if ((equal = other != null) && (equal = this.gradientStyle == other.gradientStyle
                && this.angle == other.angle
                && this.gradientDirection == other.gradientDirection
                && CurrencySymbols.sizeOrZero(this.stops) == CurrencySymbols.sizeOrZero(other.stops)
                && this.rotateWithShape == other.rotateWithShape)) {
            int n;
            n = CurrencySymbols.sizeOrZero(this.stops);
            for (int i = 0; i < n; i++) {
                GradientStop2 stopA;
                GradientStop2 stopB;
                stopA = ((GradientStop2)CurrencySymbols.itemAtRaw(this.stops, i));
                stopB = ((GradientStop2)CurrencySymbols.itemAt(other.stops, i));
                equal = equal && stopA.alpha == stopB.alpha && stopA.position == stopB.position;
                if (!equal) {
                    return equal;
                }
            }
        }
        return equal;
    }

    /**
     * Counts 14 bytes for the style, angle, direction and stop count, 12 per stop for its position
     * and alpha, and 1 for the flag. Three stops give 14 + 36 + 1 = 51.
     */
    @Override
    public final int getKind() {
        int size;
        size = 14;
        size += (char)CurrencySymbols.sizeOf(this.stops) * (8 + 4);
        size += 1;
        return size;
    }

    /**
     * Reads in writeTo's order, and the angle is rounded by setAngle. Stops are appended in file
     * order rather than through addStop, so they are not re-sorted. The count is read as a char,
     * so it ranges from 0 to 65535, and the method always returns true.
     */
    @Override
    public final boolean readFrom(BinaryReader reader, LinkedSource source) {
        this.gradientStyle = GradientStyle.fromValue(CurrencySymbols.readShort(reader));
        this.setAngle(CurrencySymbols.readDouble(reader));
        this.gradientDirection = GradientTileAlignment.fromValue(CurrencySymbols.readShort(reader));
        char len;
        len = CurrencySymbols.readCharValue(reader);
        for (char i = '\0'; i < len; i++) {
            GradientStop2 stop;
            stop = new GradientStop2();
            stop.readFrom(reader);
            CurrencySymbols.addItem(this.stops, stop, false);
        }
        this.rotateWithShape = CurrencySymbols.readBoolean(reader);
        return true;
    }

    @Override
    public final boolean writeTo(AlignedReader out, LinkedSource source) {
        boolean status;
        // Writes style, angle, direction, stop count, each stop and the flag, skipping the later
        // writes once one fails.
        status = (CurrencySymbols.writeShort(out, (short)this.gradientStyle.code) && CurrencySymbols.writeDouble(out, this.angle)) && CurrencySymbols.writeShort(out, (short)this.gradientDirection.code);
        char n;
        n = (char)CurrencySymbols.sizeOf(this.stops);
        status = status && CurrencySymbols.writeCharValue(out, n);
        int count;
        count = CurrencySymbols.sizeOrZero(this.stops);
        for (int i = 0; i < count; i++) {
            GradientStop2 stop;
            stop = ((GradientStop2)CurrencySymbols.itemAtRaw(this.stops, i));
            status = status && stop.writeTo(out);
        }
        status = status && CurrencySymbols.writeBoolean(out, this.rotateWithShape);
        return status;
    }
}
