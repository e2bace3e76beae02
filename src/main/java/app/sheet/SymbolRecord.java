/*
 * Holds a symbol character and a font number. They are read or written in the order symbol, font,
 * then a trailer that readFrom skips as four bytes and matches writes as an all-ones char.
 */
package app.sheet;

final class SymbolRecord extends RefCountedObject {
    public char symbol = 0;
    public int font = 0;

    public SymbolRecord() {
        this.symbol = (char)256;
        this.font = 0;
    }

    @Override
    public final void dispose() {
    }

    public final boolean readFrom(ByteArrayStream reader) {
        this.symbol = CurrencySymbols.readCharSecond(reader);
        this.font = CurrencySymbols.readIntSecond(reader);
        reader.skipBytes(4);
        return true;
    }

    public final boolean matches(BufferStream target) {
        boolean result = true;
        result = result && CurrencySymbols.writeCharSecond(target, this.symbol);
        result = result && CurrencySymbols.writeIntSecond(target, this.font);
        // Each write runs only if all earlier ones returned true, so writing stops at the first
        // failure.
        return result = result && CurrencySymbols.writeCharSecond(target, (char) -1);
    }
}
