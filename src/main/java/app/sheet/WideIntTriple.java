/*
 * Appends three ints after the base atom's fields, reading and writing them with the B variants of
 * the int helpers. size3 counts four bytes for each int on top of the base size. read returns only
 * the base result, and write stops at the first step that fails.
 */
package app.sheet;

final class WideIntTriple extends IntValueAtom {
    public int first = 0;
    public int second = 0;
    public int third = 0;

    public WideIntTriple() {
        first = 0;
        second = 0;
        third = 0;
    }

    public @Override boolean read(ByteArrayStream file, ShapeTable at) {
        boolean b = super.read(file, at);
        first = CurrencySymbols.readIntFromStreamB(file);
        second = CurrencySymbols.readIntFromStreamB(file);
        third = CurrencySymbols.readIntFromStreamB(file);
        return b;
    }

    public @Override boolean write(BufferStream file, ShapeTable at) {
        boolean b = super.write(file, at)
            && CurrencySymbols.writeIntToBufferB(file, first)
            && CurrencySymbols.writeIntToBufferB(file, second)
            && CurrencySymbols.writeIntToBufferB(file, third);
        return b;
    }

    public @Override int size3() {
        int size = super.size3();
        size += 4;
        size += 4;
        size += 4;
        return size;
    }
}
