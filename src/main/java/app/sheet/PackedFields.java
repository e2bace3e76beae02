/*
 * Splits one 32-bit int into six bit fields and packs them back, and reads and writes them on a
 * stream as a single int.
 */
package app.sheet;

public final class PackedFields extends RefCountedObject {
    public char lo = 0;
    public char mid = 0;
    public char upper = 0;
    public char group = 0;
    public char span = 0;
    /**
     * spare keeps the top three bits, so an unpacked value packs back unchanged; the five-argument
     * constructor sets it to 0.
     */
    private char spare = 0;

    public PackedFields() {}

    public PackedFields(int bits) {
        this.unpack(bits);
    }

    public PackedFields(char lo, char mid, char upper, char group, char span) {
        this.lo = lo;
        this.mid = mid;
        this.upper = upper;
        this.group = group;
        this.span = span;
        this.spare = 0;
    }

    @Override
    public final void dispose() {
    }

    public final boolean readFrom(ByteArrayStream stream) {
        int bits = CurrencySymbols.readIntSlice(stream);
        this.unpack(bits);
        return true;
    }

    /**
     * lo takes bits 0-5, mid bits 6-10, upper bits 11-15, group bits 16-19, span bits 20-28 and
     * spare bits 29-31. For example 0x00100841 gives lo 1, mid 1, upper 1, group 0 and span 1.
     */
    private void unpack(int bits) {
        this.lo = (char) (bits & 0x3f);
        this.mid = (char) ((bits & 0x7c0) >>> 6);
        this.upper = (char) ((bits & 0xf800) >>> 11);
        this.group = (char) ((bits & 0xf0000) >>> 16);
        this.span = (char) ((bits & 0x1ff00000) >>> 20);
        this.spare = (char) ((bits & 0xe0000000) >>> 29);
    }

    public final boolean writeTo(BufferStream stream) {
        int bits = this.pack();
        return CurrencySymbols.writeIntOut(stream, bits);
    }

    /**
     * Each field is masked to its width before the shift, so an oversized value loses its high
     * bits; for example lo = 64 packs as 0.
     */
    public final int pack() {
        int bits = 0;
        bits |= (this.lo & 0x3f);
        bits |= (this.mid & 0x1f) << 6;
        bits |= (this.upper & 0x1f) << 11;
        bits |= (this.group & 0xf) << 16;
        bits |= (this.span & 0x1ff) << 20;
        bits |= (this.spare & 7) << 29;
        return bits;
    }
}
