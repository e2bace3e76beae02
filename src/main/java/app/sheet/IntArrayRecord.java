/*
 * Holds a 16-bit count followed by that many integers. readFrom fills the array, dataLength sizes
 * it, and validate writes it back in the same layout.
 */
package app.sheet;

class IntArrayRecord extends RecordNode {
    private char count;
    private int[] values;

    public IntArrayRecord() {
        this.count = 0;
        this.values = null;
    }

    @Override
    public void releaseFields() {
        this.values = null;
    }

    public final boolean readFrom(BinaryReader reader) {
        this.values = null;
        this.count = CurrencySymbols.readCharValue(reader);
        // A zero count leaves values null, and validate's loop then never indexes it.
        if (this.count > 0) {
            this.values = new int[this.count];

            for (char index = 0; index < this.count; ++index) {
                this.values[index] = CurrencySymbols.readIntSecond(reader);
            }
        }

        return true;
    }

    @Override
    public final int dataLength() {
        // Two bytes of count plus four per value; a count of 3 gives 2 + 12 = 14.
        return 2 + (this.count << 2);
    }

    public final boolean validate(AlignedReader out) {
        boolean ok = true;
        ok = ok && CurrencySymbols.writeCharValue(out, this.count);

        for (char index = 0; ok && index < this.count; ++index) {
            ok = ok && CurrencySymbols.writeIntSecond(out, this.values[index]);
        }

        return ok;
    }
}
