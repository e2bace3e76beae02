/*
 * Extends the base atom's serialized form with three ints placed after the base fields. read and
 * write call the base first, so the three ints follow its bytes, and size3 adds four bytes per int
 * to the base size. read returns only the base result.
 */
package app.sheet;

final class IntTriple extends IntValueAtom {
    public int first = 0;
    public int second = 0;
    public int third = 0;

    public IntTriple() {
        first = 0;
        second = 0;
        third = 0;
    }

    public @Override boolean read(ByteArrayStream m, ShapeTable c) {
        boolean b = super.read(m, c);
        first = CurrencySymbols.readIntFromStream(m);
        second = CurrencySymbols.readIntFromStream(m);
        third = CurrencySymbols.readIntFromStream(m);
        return b;
    }

    public @Override boolean write(BufferStream file, ShapeTable at) {
        boolean b = super.write(file, at)
            && CurrencySymbols.writeIntToBuffer(file, first)
            && CurrencySymbols.writeIntToBuffer(file, second)
            && CurrencySymbols.writeIntToBuffer(file, third);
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
