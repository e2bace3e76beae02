/*
 * Stores four private ints that are reached only through serialization. read loads them from a
 * stream in order, first to fourth, and always reports success. write sends them to a buffer in
 * that same order and stops at the first failed write.
 */
package app.sheet;

final class IntRecord4 extends RefCountedObject {

    public @Override void onRelease() {
    }

    private int first = 0;
    private int second = 0;
    private int third = 0;
    private int fourth = 0;

    public IntRecord4() {
        first = 0;
        second = 0;
        third = 0;
        fourth = 0;
    }

    public boolean read(ByteArrayStream file) {
        first = CurrencySymbols.readIntFromStream(file);
        second = CurrencySymbols.readIntFromStream(file);
        third = CurrencySymbols.readIntFromStream(file);
        fourth = CurrencySymbols.readIntFromStream(file);
        return true;
    }

    public boolean write(BufferStream file) {
        return CurrencySymbols.writeIntToBuffer(file, first)
            && CurrencySymbols.writeIntToBuffer(file, second)
            && CurrencySymbols.writeIntToBuffer(file, third)
            && CurrencySymbols.writeIntToBuffer(file, fourth);
    }
}
