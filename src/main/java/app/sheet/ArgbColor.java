/*
 * Holds one packed ARGB color for the canvas. It builds that value from separate components or
 * from a packed int, and prints it as hex text.
 */
package app.sheet;

final
class ArgbColor extends PathElement {
    int argb;

    public
    ArgbColor(int argb) {
        this.argb = argb;
    }

    public
    ArgbColor(int r, int g, int b, int a) {
        // Each component is clamped to 0..255 before packing, so an r of 300 becomes 255 and an a
        // of -5 becomes 0.
        r = clampByte(r);
        g = clampByte(g);
        b = clampByte(b);
        a = clampByte(a);

        this.argb = (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static
    int clampByte(int i) {
        if(i < 0) i = 0;
        if(i > 255) i = 255;

        return i;
    }

    public static
    int rotateArgb(int rgba) {
        return (rgba << 24) | (rgba >>> 8);
    }

    @Override
    public
    String toString() {
        return toHex(this.argb);
    }

    private static
    String toHex(int argb) {
        final int N = 8;

        StringBuilder sb = new StringBuilder(1 + N);
        sb.append('#');

        // Digits run from the highest nibble down in upper case, so 0xFF102030 prints as
        // #FF102030.
        for(int i = (N - 1); i >= 0; --i) {
            int shamt = (i * 4);
            int digit = (argb >> shamt) & 0x0F;

            if(digit <= 9)
                digit += '0';
            else
                digit = digit - 10 + 'A';

            sb.append((char)digit);
        }

        return sb.toString();
    }
}
