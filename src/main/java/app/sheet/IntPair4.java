/*
 * Pairs two ints that are read from a stream and written back to a buffer in the same
 * first-then-second order; write returns false as soon as either int fails to write.
 */
package app.sheet;

final class IntPair4 extends RefCountedObject {
    public int first = 0;
    public int second = 0;

    public @Override void onRelease() {
    }

    public IntPair4() {
        first = 0;
        second = 0;
    }

    public boolean read(ByteArrayStream c) {
        first = CurrencySymbols.readIntFromStream(c);
        second = CurrencySymbols.readIntFromStream(c);
        return true;
    }

    public boolean write(BufferStream c) {
        return CurrencySymbols.writeIntToBuffer(c, first)
            && CurrencySymbols.writeIntToBuffer(c, second);
    }
}
