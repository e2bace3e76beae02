/*
 * Wraps one 32-bit RK-encoded value, read and written as a single int, and decodes it to a double
 * on demand; the default 0x02 decodes to the integer 0.
 */
package app.sheet;

final class RkNumber extends RefCountedObject {

    public @Override void onRelease() {
    }

    private int rk = 0;

    public RkNumber() {
        rk = 0x02;
    }

    // bit 1 marks an integer in the upper 30 bits, bit 0 a value scaled by 100
    public double getValue() {
        double value = 0;
        if ((rk & 2) != 0)
            value = (rk >> 2);
        else {
            // Otherwise the value with its low two bits cleared becomes the high word of an IEEE
            // double, and the low 32 bits are zero.
            value = Double.longBitsToDouble((long) (rk & ~3) << 32);
        }
        // For example, rk 403 has both bits set: 403 >> 2 is 100, and dividing by 100 gives 1.0.
        if ((rk & 1) != 0) {
            value /= 100;
        }
        return value;
    }

    public void copyFrom(RkNumber n1) {
        this.rk = n1.rk;
    }

    public boolean read(BinaryReader file) {
        rk = CurrencySymbols.readIntAlt(file);
        return true;
    }

    public boolean write(AlignedReader file) {
        return CurrencySymbols.writeIntAlt(file, rk);
    }
}
