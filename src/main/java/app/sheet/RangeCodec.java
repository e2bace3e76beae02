/*
 * Stores a start and end pair and moves it through binary streams as two consecutive ints, start
 * first.
 */
package app.sheet;

// Reads and writes an integer start/end range (two consecutive ints) from a binary stream.
final class RangeCodec extends RefCountedObject {

    private int start = 0;
    private int end = 0;

    public RangeCodec() {
        this.start = 0;
        this.end = 0;
    }

    public final boolean readRange(BinaryReader stream) {
        IntHolder intStart = new IntHolder(0);
        IntHolder intEnd = new IntHolder(0);
        // Because of the short-circuit, if reading start fails, end is not read and is set to 0
        // from its untouched holder.
        boolean ok = CurrencySymbols.readIntChecked(stream, intStart) && CurrencySymbols.readIntChecked(stream, intEnd);
        this.start = intStart.value;
        this.end = intEnd.value;
        return ok;
    }

    public final boolean writeRange(AlignedReader stream) {
        // If writing start fails, end is not written, and the result is false.
        return CurrencySymbols.writeIntThird(stream, start) && CurrencySymbols.writeIntThird(stream, end);
    }
}
