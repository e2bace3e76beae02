/*
 * Packs a four-bit value and three single-bit flags into one flags character, which is read from
 * and written to a stream in the same layout. readFlags splits the character into fields and
 * writeFlags joins them again, so bits 0 to 6 survive a read followed by a write, while higher
 * bits are dropped.
 */
package app.sheet;

final class BitFlags extends RefCountedObject {

    private char mask = 0;
    private boolean flagBit4 = false;
    private boolean flagBit5 = false;
    private boolean flagBit6 = false;

    public BitFlags() {
        mask = 0;
        flagBit4 = false;
        flagBit5 = false;
        flagBit6 = false;
    }

    @Override
    public final void dispose() {
        return;
    }

    // low four bits hold a value, bits 4 to 6 are single flags
    public final boolean readFlags(ByteArrayStream input) {
        ByteArrayStream fb = input;
        char flags = 0;

        flags = CurrencySymbols.readFlagBits(fb);
        this.mask = (char)(flags & 15);
        this.flagBit4 = (flags & 16) != 0;
        this.flagBit5 = (flags & 32) != 0;
        this.flagBit6 = (flags & 64) != 0;
        return true;
    }

    public final boolean writeFlags(BufferStream output) {
        BufferStream fb = output;
        char flags = 0;
        boolean result = false;

        // For example, mask 5 with only flagBit5 set gives 5 | 32 = 37. Masking with 15 keeps the
        // value from spilling into the flag bits.
        flags = (char)(this.mask & 15 | (this.flagBit4 ? 16 : 0) | (this.flagBit5 ? 32 : 0) | (this.flagBit6 ? 64 : 0));
        result = CurrencySymbols.writeFlagBits(fb, flags);
        return result;
    }
}
