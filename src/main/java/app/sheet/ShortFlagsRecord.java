/*
 * Packs a signed 14-bit value, in the range -8192 to 8191, and two flags into one 16-bit word.
 */
package app.sheet;

final class ShortFlagsRecord extends RecordNode {
    // Low 14 bits hold a signed value, bits 14 and 15 are flags.
    public short value = 0;
    public boolean flagA = false;
    public boolean flagB = false;

    public ShortFlagsRecord() {
        value = 0;
        flagA = false;
        flagB = false;
    }

    public boolean readFrom(final BinaryReader stream) {
        boolean ok = true;

        char w = CurrencySymbols.readCharValue(stream);
        // sign-extend the 14-bit value
        value = (short)(((short)(w << 2)) / 4);
        flagA = (w & (short) 0x4000) != 0;
        flagB = (w & (short) 0x8000) != 0;
        return ok;
    }

    public boolean writeTo(AlignedReader stream) {
        boolean ok = true;

        char w = (char) 0x0000;
        w |= (char)(value) << 2;
        // The shift right by 2 clears the top two bits, so -1 is written as 0x3FFF before the
        // flags are added.
        w >>>= 2;
        w |= flagA ? (char) 0x4000 : (char) 0x0000;
        w |= flagB ? (char) 0x8000 : (char) 0x0000;

        ok = CurrencySymbols.writeCharValue(stream, w);

        return ok;
    }
}
