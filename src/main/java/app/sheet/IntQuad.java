/*
 * Public holder for four ints, read from a stream and written back in the same first-to-fourth
 * order. read always returns true, while write stops at the first int that fails and returns
 * false.
 */
package app.sheet;

public final class IntQuad extends RefCountedObject {
    public int first = 0;
    public int second = 0;
    public int third = 0;
    public int fourth = 0;

    public @Override void onRelease() {
    }

    public IntQuad() {
        first = 0;
        second = 0;
        third = 0;
        fourth = 0;
    }

    public boolean read(ByteArrayStream m) {
        first = CurrencySymbols.readIntFromStream(m);
        second = CurrencySymbols.readIntFromStream(m);
        third = CurrencySymbols.readIntFromStream(m);
        fourth = CurrencySymbols.readIntFromStream(m);
        return true;
    }

    public boolean write(BufferStream m) {
        return CurrencySymbols.writeIntToBuffer(m, first)
            && CurrencySymbols.writeIntToBuffer(m, second)
            && CurrencySymbols.writeIntToBuffer(m, third)
            && CurrencySymbols.writeIntToBuffer(m, fourth);
    }
}
